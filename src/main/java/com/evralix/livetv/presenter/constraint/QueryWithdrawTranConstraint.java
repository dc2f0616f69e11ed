/*
 * Contract for the withdrawal record list. The request takes startIndex and a sign, and the view
 * receives a QueryWithdrawTranDom directly, without the MyBaseDom wrapper that the other balance
 * contracts use.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.QueryWithdrawTranDom;

public interface QueryWithdrawTranConstraint {
    interface View extends BaseView {
        void onQueryWithdrawTranResult(QueryWithdrawTranDom dom);
    }
    interface QueryWithdrawTranPresenter extends BasePresenter<View> {
        void getQueryWithdrawTranData(int startIndex, String sign);
    }
}
