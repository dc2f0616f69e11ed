/*
 * Connects a WebView page to Java. The page calls getVideoPara to read the configured VideoPara as
 * JSON, then calls returnResultToJava with a JSON result, which Gson parses into UrlData and hands
 * to the callback. setConfig must run before the page calls in; otherwise the page receives the
 * JSON text null and results reach no callback.
 */
package com.selnofen.sdk.player.utils

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.selnofen.sdk.player.utils.VideoUrl.data.UrlData
import com.selnofen.sdk.player.utils.VideoUrl.data.VideoPara

class VideoUrlsJavaScriptInterface {

    private var videoPara: VideoPara? = null
    private var callBack: VideoUrlUtil.CallBack? = null

    fun setConfig(videoPara: VideoPara?, callBack: VideoUrlUtil.CallBack?) {
        this.videoPara = videoPara
        this.callBack = callBack
    }

    @JavascriptInterface
    fun returnResultToJava(value: String?) {
        // A null or empty result and any parse exception both end in onFailure.
        if (value.isNullOrEmpty()) callBack?.onFailure()
        else {
            try {
                val ud = Gson().fromJson<UrlData>(value, UrlData::class.java)
                callBack?.onSuccess(ud)
            } catch (e: Exception) {
                Log.d(VideoUrlUtil.TAG, e.message)
                callBack?.onFailure()
            }
        }
    }

    @JavascriptInterface
    fun getVideoPara(): String {
        Log.d(VideoUrlUtil.TAG, videoPara?.vid + "--" + videoPara?.provider_id)
        return Gson().toJson(videoPara).toString()
    }

    private fun firstUrl(data: UrlData?): UrlData.urlsData? {
        data?.urls?.forEach {
            return it
        }
        return null
    }
}
