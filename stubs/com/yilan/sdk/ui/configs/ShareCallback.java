// Stand-in for the yilan short-video SDK (com.yilan.sdk), a content service no registry serves: what shares a video.
package com.yilan.sdk.ui.configs;

import android.content.Context;

import com.yilan.sdk.entity.MediaInfo;

public interface ShareCallback {
    void onShare(Context context, MediaInfo info);
}
