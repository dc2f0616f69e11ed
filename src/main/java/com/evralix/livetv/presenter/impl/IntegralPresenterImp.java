package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.IntegralConstraint;

public class IntegralPresenterImp extends RxPresenter<IntegralConstraint.View>
        implements IntegralConstraint.IntegralPresenter {
    @Override
    public void getIntegraData(int startIndex, String sign) {
        request(ApiManagerVideo.getInsetence().getService().Integral(startIndex, sign), r -> getView().showIntegraData(r));
    }
}
