/*
 * Contract for the points detail list. getIntegraData asks for records from startIndex with a
 * sign, and showIntegraData receives the IntegralDom wrapped in a MyBaseDom.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.IntegralDom;
import com.evralix.livetv.model.dom.MyBaseDom;

/*
 * 提币页用户积分明细Prsenter接口
 */
public interface IntegralConstraint {

    interface View extends BaseView {
        void showIntegraData(MyBaseDom<IntegralDom> result);


    }

    interface IntegralPresenter extends BasePresenter<IntegralConstraint.View> {
        void getIntegraData(int startIndex,String sign);

    }

}
