package com.evralix.livetv.presenter.impl;

import com.evralix.livetv.base.RxPresenter;
import com.evralix.livetv.net.api.ApiManagerVideo;
import com.evralix.livetv.presenter.constraint.LiveStreamListConstraint;

/**
 * The live channel list.
 */
public class LiveStreamListPresenterImp extends RxPresenter<LiveStreamListConstraint.View> implements LiveStreamListConstraint.VideoListPresenter {
    @Override
    public void getLiveStreamList(String os_type, String os_version, String bundle_id, String app_version, String app_key) {
        request(ApiManagerVideo.getInsetence().getService().liveChannelList(os_type, os_version, bundle_id, app_version, app_key).toObservable(),
                r -> getView().onLiveStreamList(r));
    }
}
