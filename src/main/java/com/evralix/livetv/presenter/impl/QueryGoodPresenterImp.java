package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.QueryGoodConstraint;

public class QueryGoodPresenterImp extends RxPresenter<QueryGoodConstraint.View>
        implements QueryGoodConstraint.QueryGoodPresenter {
    @Override
    public void getQueryGoodData() {
        request(ApiManagerVideo.getInsetence().getService().QueryGood(), r -> getView().onQueryGoodResult(r));
    }

    @Override
    public void getQueryBanlanData() {
        request(ApiManagerVideo.getInsetence().getService().QueryBanlan(), r -> getView().onQueryBanlanResult(r));
    }
}
