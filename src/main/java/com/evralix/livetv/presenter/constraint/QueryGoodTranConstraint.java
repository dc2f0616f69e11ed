/*
 * Contract for the exchange history. getQueryGoodDataTran takes no arguments, and the view
 * receives a MyBaseDom that holds a list of QueryGoodTranDom records.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryGoodTranDom;

import java.util.List;

/*
 * 兑换实物Presenter接口
 */
public interface QueryGoodTranConstraint {
    interface View extends BaseView {
        void onQueryGoodTranResult(MyBaseDom<List<QueryGoodTranDom>> result);


    }

    interface QueryGoodTranPresenter extends BasePresenter<View> {
        void getQueryGoodDataTran();

    }
}
