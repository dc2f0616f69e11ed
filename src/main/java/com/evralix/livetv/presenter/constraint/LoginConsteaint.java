/*
 * Contract that puts login, a balance query and a balance update behind one presenter, for a
 * screen that needs all three. Each request method has its own View callback, which receives the
 * response wrapped in a MyBaseDom.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.AddBalanceTranDom;
import com.evralix.livetv.model.dom.MyBaseDom;
import com.evralix.livetv.model.dom.QueryBalanceDom;
import com.evralix.livetv.model.dom.UserInfoEntity;

public interface LoginConsteaint {
    interface LoginPresenter extends BasePresenter<View> {
        void getLoginData(String token, String sign);

        void getQueryBanlanData();

        /**
         * AddBalanceTranConstraint and QueryRankConstraint declare a method with this same
         * signature.
         */
        void getAddBanlanceTranData(int pointSum, int cashAmount, String token, String sign);
    }

    interface View extends BaseView {
        void onLoginResult(MyBaseDom<UserInfoEntity> result);

        void onQueryBanlanResult(MyBaseDom<QueryBalanceDom> result);

        void onAddBanlanceTranResult(MyBaseDom<AddBalanceTranDom> result);
    }
}
