package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.VideoInfoConstraint;

public class VideoInfoPresenterImp extends RxPresenter<VideoInfoConstraint.View> implements VideoInfoConstraint.Presenter {
    @Override
    public void getVideoList(int videoId, int page) {
        request(ApiManagerVideo.getInsetence().getService().videoList(videoId, page).toObservable(),
                r -> getView().onVideoListResult(r));
    }
}
