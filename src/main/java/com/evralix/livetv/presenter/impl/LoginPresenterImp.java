package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.net.api.RetrofitService;
import com.evralix.livetv.presenter.constraint.LoginConsteaint;

/**
 * Login with the WeChat code, then the balance calls of the home screen.
 */
public class LoginPresenterImp extends RxPresenter<LoginConsteaint.View> implements LoginConsteaint.LoginPresenter {
    private RetrofitService api() {
        return ApiManagerVideo.getInsetence().getService();
    }

    @Override
    public void getLoginData(String token, String sign) {
        request(api().Login(token, sign), r -> getView().onLoginResult(r));
    }

    @Override
    public void getQueryBanlanData() {
        request(api().QueryBanlan(), r -> getView().onQueryBanlanResult(r));
    }

    @Override
    public void getAddBanlanceTranData(int pointSum, int cashAmount, String token, String sign) {
        request(api().AddBanceTrans(pointSum, cashAmount, token, sign), r -> getView().onAddBanlanceTranResult(r));
    }
}
