package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.QueryGoodTranConstraint;

public class QueryGoodTranPresenterImp extends RxPresenter<QueryGoodTranConstraint.View>
        implements QueryGoodTranConstraint.QueryGoodTranPresenter {
    @Override
    public void getQueryGoodDataTran() {
        request(ApiManagerVideo.getInsetence().getService().QueryGoodTran(), r -> getView().onQueryGoodTranResult(r));
    }
}
