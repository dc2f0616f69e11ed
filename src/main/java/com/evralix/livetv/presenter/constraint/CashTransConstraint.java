/*
 * Contract for paging through cash detail records. The presenter requests records from startIndex
 * with a sign, and the view receives one MyBaseDom<CashTranDom> per request.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.CashTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;

public interface CashTransConstraint {
    interface View extends BaseView {
        void onCashTransResult(MyBaseDom<CashTranDom> result);
    }

    interface CashTransPresenter extends BasePresenter<View> {
        void getCashTransData(int startIndex,String sign);
    }

}
