/*
 * Contract for a live player screen. The presenter fetches the programme now playing on a stream,
 * the programme guide for a stream on a given date, and the channel list. Each result type goes to
 * its own View method.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.LiveStreamListResp;
import com.evralix.livetv.model.dom.VideoCurrentDom;
import com.evralix.livetv.model.dom.VideoEpgListDom;

public interface VideoCurrentConstraint {
    interface VideoCurrentPresenter extends BasePresenter<View> {
        void getVideoCurrentData(String os_type, String os_version, String bundle_id, String app_version, String app_key, String stream_id);

        void getVideoList(String os_type, String os_version, String bundle_id, String app_version, String app_key, String stream_id,String date);

        /**
         * This is a request method that takes the same five client values as the stream list call.
         * The only View method that accepts a LiveStreamListResp is getVideoListData.
         */
        void onVideoResult(String os_type, String os_version, String bundle_id, String app_version, String app_key);
    }

    interface View extends BaseView {
        void onVideoCurrentResult(VideoCurrentDom result);

        void getVideoListData(LiveStreamListResp result);

        void onVideoList(VideoEpgListDom result);
    }
}
