/*
 * Contract for the exchange screen. The presenter fetches the goods on offer and the user's
 * balance as two separate requests, and each result arrives through its own View callback.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.dom.QueryGoodDom;

/*
 * 兑换实物Presenter接口
 */
public interface QueryGoodConstraint {
    interface View extends BaseView {
        void onQueryGoodResult(MyBaseDom<QueryGoodDom> result);

        void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> result);

    }

    interface QueryGoodPresenter extends BasePresenter<View> {
        void getQueryGoodData();

        void getQueryBanlanData();

    }
}
