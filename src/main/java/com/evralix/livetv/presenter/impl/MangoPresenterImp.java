package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.MangoConstraint;

/**
 * The video categories of the mango tab.
 */
public class MangoPresenterImp extends RxPresenter<MangoConstraint.View> implements MangoConstraint.Presenter {
    @Override
    public void getVideoCategoryList() {
        request(ApiManagerVideo.getInsetence().getService().videoTitle().toObservable(), r -> getView().onVideoTitleResult(r));
    }
}
