/*
 * Contract for exchanging a physical good. getAddGoodTranData takes the good id, the recipient's
 * name, phone number, a count, the address and a sign, and the outcome returns through
 * onAddGoodTranResult.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.AddGoodTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;

/*
 * 兑换实物Presenter接口
 */
public interface AddGoodTranConstraint {
    interface View extends BaseView {
        void onAddGoodTranResult(MyBaseDom<AddGoodTranDom> result);

    }

    interface AddGoodTranPresenter extends BasePresenter<AddGoodTranConstraint.View> {
        void getAddGoodTranData(String goodId, String name, String phoneNum, int count, String address, String sign);

    }
}
