package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.AddCashTranConstrain;

public class AddCashTranPresenterImp extends RxPresenter<AddCashTranConstrain.View>
        implements AddCashTranConstrain.AddCashTranPresenter {
    @Override
    public void getAddCashTranData(int cashAmount, boolean isNewUser, String taskCode, String sign) {
        request(ApiManagerVideo.getInsetence().getService().AddCashTrans(cashAmount, isNewUser, taskCode, sign),
                r -> getView().onAddCashTranResult(r));
    }

    @Override
    public void getQueryWithdrowData(String taskCode, String sign) {
        request(ApiManagerVideo.getInsetence().getService().QueryWithdrowData(taskCode, sign),
                r -> getView().onQueryWithdrowResult(r));
    }
}
