package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.net.api.RetrofitService;
import com.evralix.livetv.presenter.constraint.AddBalanceTranConstraint;

/**
 * Balance calls of the game screens: credit a reward, fetch a task's reward, fetch the balance.
 */
public class AddBalanceTranPresenterImp extends RxPresenter<AddBalanceTranConstraint.View>
        implements AddBalanceTranConstraint.AddBanlanceTranPresenter {
    private RetrofitService api() {
        return ApiManagerVideo.getInsetence().getService();
    }

    @Override
    public void getAddBanlanceTranData(int pointSum, int cashAmount, String token, String sign) {
        request(api().AddBanceTrans(pointSum, cashAmount, token, sign), r -> getView().onAddBanlanceTranResult(r));
    }

    @Override
    public void getQueryAwardData(String taskCode, String sign) {
        request(api().QueryAward(taskCode, sign), r -> getView().onQueryAwardResult(r));
    }

    @Override
    public void getQueryBanlanData() {
        request(api().QueryBanlan(), r -> getView().onQueryBanlanResult(r));
    }
}
