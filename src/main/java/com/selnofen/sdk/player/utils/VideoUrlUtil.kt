package com.selnofen.sdk.player.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.selnofen.sdk.player.utils.VideoUrl.data.UrlData
import com.selnofen.sdk.player.utils.VideoUrl.data.VideoPara

/**
 * Resolves a video's play URL through the video page's script, in a WebView that is never shown:
 * the page reads the video's parameters and answers through VideoUrlsJavaScriptInterface.
 */
class VideoUrlUtil(private val context: Context?) {
    companion object {
        const val TAG = "VideoUrlUtil"
    }

    /** The page script's answer to a video URL request (VideoUrlsJavaScriptInterface). */
    interface CallBack {
        fun onSuccess(data: UrlData?)
        fun onFailure()
    }

    /** The first URL the page gives, with its request headers. */
    interface CallBackVideoUrl {
        fun onFailure()
        fun onSuccess(url: String?, headers: String?)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun requestVideoUrl(pageUrl: String, videoPara: VideoPara, callback: CallBackVideoUrl) {
        val ctx = context ?: return callback.onFailure()
        val webView = WebView(ctx)
        val bridge = VideoUrlsJavaScriptInterface()
        bridge.setConfig(videoPara, object : CallBack {
            override fun onSuccess(data: UrlData?) {
                release(webView)
                val first = data?.urls?.firstOrNull() ?: return callback.onFailure()
                callback.onSuccess(first.url, first.headers)
            }

            override fun onFailure() {
                release(webView)
                callback.onFailure()
            }
        })
        webView.apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(bridge, "android")
            loadUrl(pageUrl)
        }
    }

    private fun release(webView: WebView) {
        Handler(Looper.getMainLooper()).post { webView.destroy() }
    }
}
