package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.net.api.RetrofitService;
import com.evralix.livetv.presenter.constraint.VideoCurrentConstraint;

/**
 * A live channel's programmes: the one on air, the day's list, and the channel list.
 */
public class VideoCurrentPresenterImp extends RxPresenter<VideoCurrentConstraint.View> implements VideoCurrentConstraint.VideoCurrentPresenter {
    private RetrofitService api() {
        return ApiManagerVideo.getInsetence().getService();
    }

    @Override
    public void getVideoCurrentData(String os_type, String os_version, String bundle_id, String app_version, String app_key, String stream_id) {
        request(api().liveEPGCurrent(os_type, os_version, bundle_id, app_version, app_key, stream_id).toObservable(),
                r -> getView().onVideoCurrentResult(r));
    }

    @Override
    public void getVideoList(String os_type, String os_version, String bundle_id, String app_version, String app_key, String stream_id, String date) {
        request(api().liveEPGAll(os_type, os_version, bundle_id, app_version, app_key, stream_id, date).toObservable(),
                r -> getView().onVideoList(r));
    }

    @Override
    public void onVideoResult(String os_type, String os_version, String bundle_id, String app_version, String app_key) {
        request(api().liveChannelList(os_type, os_version, bundle_id, app_version, app_key).toObservable(),
                r -> getView().getVideoListData(r));
    }
}
