/*
 * Contract between a balance screen and its presenter. The presenter methods start a balance
 * update, an award query and a balance query. Each result comes back through the View callback
 * with the matching name, carried in a MyBaseDom.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryAwardDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;

/*
 * 用户渠道余额更新Presenter接口
 */
public interface AddBalanceTranConstraint {
    interface View extends BaseView {
        void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> result);

        void onQueryAwardResult(MyBaseDom<QueryAwardDom> result);

        void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> result);
    }

    /**
     * BasePresenter is parameterised with this contract's View, which ties a presenter
     * implementation to views of that type.
     */
    interface AddBanlanceTranPresenter extends BasePresenter<AddBalanceTranConstraint.View> {
        void getAddBanlanceTranData(int pointSum, int cashAmount, String token, String sign);

        void getQueryAwardData(String taskCode, String sign);

        void getQueryBanlanData();
    }
}
