package com.selnofen.sdk.player.utils

import com.selnofen.sdk.player.utils.VideoUrl.data.UrlData

/** The page script's answer to a video URL request (VideoUrlsJavaScriptInterface). */
object VideoUrlUtil {
    const val TAG = "VideoUrlUtil"

    interface CallBack {
        fun onSuccess(data: UrlData?)
        fun onFailure()
    }
}
