/*
 * Contract for loading live channels. getLiveStreamList takes the five client identification
 * values that the stream list GET expects, and onLiveStreamList receives the LiveStreamListResp
 * without a MyBaseDom wrapper.
 */
package com.evralix.livetv.presenter.constraint;

import com.evralix.livetv.base.BasePresenter;
import com.evralix.livetv.base.BaseView;
import com.evralix.livetv.model.dom.LiveStreamListResp;

public interface LiveStreamListConstraint {
    interface VideoListPresenter extends BasePresenter<View> {
        void getLiveStreamList(String os_type, String os_version, String bundle_id, String app_version, String app_key);
    }

    interface View extends BaseView {
        void onLiveStreamList(LiveStreamListResp resp);
    }
}
