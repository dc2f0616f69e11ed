/*
 * Contract for withdrawal. The presenter either submits a cash conversion or queries the user's
 * withdrawal review data, and the view receives the MyBaseDom-wrapped result through
 * onAddCashTranResult or onQueryWithdrowResult.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryWithdrowDataDom;
import com.evralix.livetv.model.dom.WithDrawDom;

public interface AddCashTranConstrain {
    interface View extends BaseView {
        void onAddCashTranResult(MyBaseDom<WithDrawDom> data);

        void onQueryWithdrowResult(MyBaseDom<QueryWithdrowDataDom> data);
    }

    interface AddCashTranPresenter extends BasePresenter<View> {
        /**
         * The arguments match the form fields of RetrofitService.AddCashTrans in name and order.
         */
        void getAddCashTranData(int cashAmount, boolean isNewUser, String taskCode, String sign);

        void getQueryWithdrowData(String taskCode, String sign);
    }
}
