/*
 * Requests the video list for the given device and app values and passes the result to the
 * attached view. The call runs through RxjavaHelp's scheduler and result transformers, and the
 * subscription is registered through addSubscription from RxPresenter.
 */
package com.evralix.livetv.presenter.impl

import com.evralix.livetv.base.RxPresenter
import com.evralix.livetv.model.dom.VideoListDom
import com.evralix.livetv.net.CommonSubscriber
import com.evralix.livetv.net.RxjavaHelp
import com.evralix.livetv.net.api.ApiManagerVideo
import com.evralix.livetv.presenter.constraint.VideoListConstraint

/**
 * 视频列表接口
 */

class VideoListPresenterImp : RxPresenter<VideoListConstraint.View>(), VideoListConstraint.VideoListPresenter {
    override fun onVideoResult(os_type: String, os_version: String, bundle_id: String, app_version: String, appKey: String) {
        // The five arguments go to videoList in the same order, and the scheduler transformer is
        // applied before handleResult.
        addSubscription(ApiManagerVideo.getInsetence().service
                .videoList(os_type, os_version, bundle_id, app_version, appKey)
                .compose(RxjavaHelp.rxSchedulerHelper())
                .compose(RxjavaHelp.handleResult())
                .subscribeWith(object : CommonSubscriber<VideoListDom>(view) {
                    override fun onSuccess(t: VideoListDom) {
                        // onSuccess only forwards the VideoListDom to the view.
                        view.getVideoListData(t)
                    }
                })

        )
    }
}
