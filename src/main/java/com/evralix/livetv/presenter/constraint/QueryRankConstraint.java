/*
 * Contract for the sign-in screen. The presenter queries the sign-in status, updates it and posts
 * a balance update. Both sign-in callbacks receive a QuerySignDom, so onUpdateSignResult gets data
 * of the same shape as onQueryRankResult.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QuerySignDom;

/*
 * 签到排行Presenter接口
 */
public interface QueryRankConstraint {
    interface View extends BaseView {
        void onQueryRankResult(MyBaseDom<QuerySignDom> result);

        void onUpdateSignResult(MyBaseDom<QuerySignDom> result);

        void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> result);
    }

    interface QueryRankPresenter extends BasePresenter<QueryRankConstraint.View> {
        void getQueryRankData();

        void getUpdateSignData();

        void getAddBanlanceTranData(int pointSum, int cashAmount, String token, String sign);
    }
}
