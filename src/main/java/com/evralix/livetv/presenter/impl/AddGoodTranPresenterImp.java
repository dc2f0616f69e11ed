package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.AddGoodTranConstraint;

public class AddGoodTranPresenterImp extends RxPresenter<AddGoodTranConstraint.View>
        implements AddGoodTranConstraint.AddGoodTranPresenter {
    @Override
    public void getAddGoodTranData(String goodId, String name, String phoneNum, int count, String address, String sign) {
        request(ApiManagerVideo.getInsetence().getService().AddGoodTran(goodId, name, phoneNum, count, address, sign),
                r -> getView().onAddGoodTranResult(r));
    }
}
