/*
 * Loads Bytedance feed ads through TTAdSdk and draws the first one through a TTFeedRender,
 * reporting request, render, click and impression events via onEvent. load builds an AdSlot and,
 * on success, passes rendering to decideToShowAd, which may call render later. render takes the
 * image path, or the video path for imageMode 5, and rejects every other ad. Both paths register
 * the renderer's container for SDK click and impression tracking and keep it in adContainer, which
 * release later detaches along with any media player binder.
 */
package selnofen.adloader.plguin.Bytedance.Native

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.custom.ADMediaPlayerListener
import selnofen.adloader.utils.removeFromParent

/**
 * adCount only sets how many ads the slot asks for; whatever the count, only the first returned ad
 * is rendered.
 */
class TTFeedNative(private val context: Context, private val appKey: String, override val unit: ADUnit, override val render: TTFeedRender, private val adCount: Int = 1) : ADPluginBase() {

    /**
     * Set when rendering starts, so isSilent stays false until an ad has been rendered.
     */
    private var feedAd: TTFeedAd? = null

    override val pluginName: String get() {
        return appKey
    }

    /**
     * Silent means a rendered ad that is not an image ad, that is video mode or an empty image
     * list.
     */
    override fun isSilent(): Boolean {
        return feedAd?.let {
            !it.isImageAd()
        } ?: false
    }

    /**
     * Holds only the container the renderer returned, not the fallback render.container, so
     * release detaches nothing when the renderer returned null.
     */
    private var adContainer: ViewGroup? = null

    override fun load() {
        // The slot's code id comes from title, and auto-play is switched on for video ads.
        val slot = AdSlot.Builder().setCodeId(title).setSupportDeepLink(true)
                .setIsAutoPlay(true).setImageAcceptedSize(690, 388).setAdCount(adCount).build()
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(slot, object : TTAdNative.FeedAdListener {
            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                Log.v(tag, "ByteDanceNative ,loaded count:" + ads?.size)
                // A null or empty list counts as a failed request, so RequestSuccess is only sent
                // when ads[0] exists.
                if (ads != null && ads.isNotEmpty()) {
                    onEvent(ADPluginEvent.RequestSuccess())
                    decideToShowAd(showAd = { render(ads[0]) })
                } else {
                    onEvent(ADPluginEvent.RequestFail("无可用的广告"))
                }
            }

            override fun onError(code: Int, message: String?) {
                onEvent(ADPluginEvent.RequestFail("${code},${message}"))
            }
        })
        // Request is emitted after the load call is issued, not from inside the listener.
        onEvent(ADPluginEvent.Request)
    }

    override fun release() {
        Log.i(tag, "destory bytedanceAD:${feedAd}")
        // Base release runs first, then the view is detached and the player stopped; clearing
        // adContainer means a second release leaves the view alone.
        super.release()
        adContainer?.removeFromParent()
        adContainer = null
        mediaPlayerBinder?.stop()
    }

    fun render(ttFeedAd: TTFeedAd) {
        Log.d(tag, "准备渲染 ${ttFeedAd.summary()}")
        // Example: imageMode 3 with images goes to renderNativeAd, imageMode 5 goes to
        // renderVideoAd, and imageMode 2 with an empty image list matches neither and ends in
        // RenderFailed.
        return if (ttFeedAd.isImageAd()) {
            renderNativeAd(ttFeedAd)
        } else if (ttFeedAd.imageMode == 5) { /* video image mode */
            renderVideoAd(ttFeedAd)
        } else { /* unsupported image mode */
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    private fun renderNativeAd(ad: TTFeedAd) {
        // Without a target container nothing is drawn and RenderFailed is sent instead.
        render.container?.let {
            Log.i(tag, "renderAd")
            feedAd = ad
            val resultContext = render.renderAd(ad, it)
            // If the renderer supplies no container of its own, interaction is registered on
            // render.container itself.
            val container = resultContext.container ?: render.container!!
            // Only the renderer's clickable views are registered for clicks; no creative views are
            // passed.
            ad.registerViewForInteraction(container, resultContext.clickableViews, emptyList(), object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, nativeAd: TTNativeAd?) {
                    Log.d(tag, "头条原生广告被点击")
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd?) {
                    Log.d(tag, "头条原生广告，广告创意按钮被点击")
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    ad?.let {
                        Log.d(tag, "头条原生广告展示")
                    }
                    // Impression is emitted even when the SDK passes a null ad; only the log
                    // depends on it.
                    onEvent(ADPluginEvent.Impression)
                }
            })
            adContainer = resultContext.container
        } ?: run {
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    override fun show() {
        mediaPlayerBinder?.pause()
    }

    override fun hide() {
        mediaPlayerBinder?.resume()
    }
    var mediaPlayerBinder: TTFeedMediaPlayerBinder? = null

    private fun renderCustomPlayerAd(ad: TTFeedAd) {
        mediaPlayerBinder?.stop()
        render.container?.let {
            Log.i(tag, "renderCustomMediaPlayerAd")
            feedAd = ad
            render.onProgress(this, ad.videoDuration.toLong())
            val binder = TTFeedMediaPlayerBinder(context, render as CustomMediaPlayerRender, this, ad, object : ADMediaPlayerListener {
                override fun onVideoIdle() {
                    super.onVideoIdle()
                }

                override fun onVideoLoaded() {
                    super.onVideoLoaded()
                }

                override fun onVideoStarted() {
                    super.onVideoStarted()
                    ad.customVideo.reportVideoStart()
                }

                override fun onVideoCompleted() {
                    render.onComplete(this@TTFeedNative)
                }

                override fun onVideoPaused() {
                    super.onVideoPaused()
                }

                override fun onVideoResumed() {
                    super.onVideoResumed()
                }

                override fun onVideoStopped() {
                    super.onVideoStopped()
                }

                override fun onVideoError(message: String, what: Int, extra: Int) {
                    render.onComplete(this@TTFeedNative)
                }

                override fun onProgress(duration: Long, position: Long) {
                    render.onProgress(this@TTFeedNative, duration - position)
                }

            }, object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, nativeAd: TTNativeAd?) {
                    Log.d(tag, "头条原生广告被点击")
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd?) {
                    Log.d(tag, "头条原生广告，广告创意按钮被点击")
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    ad?.let {
                        Log.d(tag, "头条原生广告展示")
                    }
                    onEvent(ADPluginEvent.Impression)
                }
            })

            val resultContext = binder.bindRender(it, ad.videoDuration.toDouble())
            mediaPlayerBinder = binder
            this.adContainer = resultContext?.container
            binder.loadVideo()
        } ?: run {
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    private fun renderVideoAd(ad: TTFeedAd) {
        // The video ad is drawn and registered exactly like an image ad; only the playback
        // listener below is added.
        renderNativeAd(ad)
        ad.setVideoAdListener(object : TTFeedAd.VideoAdListener {
            override fun onVideoAdPaused(videoAd: TTFeedAd?) {
                Log.d(tag, "onVideoAdPaused")
            }

            override fun onProgressUpdate(cur: Long, total: Long) {
                // The renderer gets the remaining time, e.g. total 15000 and cur 4000 give 11000.
                render.onProgress(this@TTFeedNative, total - cur)
            }

            override fun onVideoAdComplete(videoAd: TTFeedAd?) {
                Log.d(tag, "onVideoAdComplete}")
                render.onComplete(this@TTFeedNative)
            }

            override fun onVideoAdStartPlay(videoAd: TTFeedAd?) {
                Log.d(tag, "onVideoAdStartPlay")
            }

            override fun onVideoError(errorCode: Int, extraCode: Int) {
                // Video errors are only logged and, unlike completion, do not call
                // render.onComplete.
                Log.i(tag, "onVideoError $errorCode $extraCode")
            }

            override fun onVideoAdContinuePlay(videoAd: TTFeedAd?) {
                Log.d(tag, "onVideoAdContinuePlay")
            }

            override fun onVideoLoad(videoAd: TTFeedAd?) {
                Log.d(tag, "onVideoLoad")
            }
        })
    }

}


/**
 * 是否为带图片的非视频广告（imageMode 5 为视频广告）
 * */
fun TTFeedAd.isImageAd(): Boolean {
     // False for video mode whatever its images, and for a null or empty image list; e.g.
     // imageMode 3 with one image gives true.
     return !(5 == imageMode || imageList.isNullOrEmpty())
}
/**
 * 广告的简要描述：标题和按 imageMode 区分的广告类型
 * */
fun TTFeedAd.summary(): String {
    val result = "头条信息流广告($title--- "
    // Example: title "A" with imageMode 3 yields 头条信息流广告(A--- 大图广告类型); unknown modes show their
    // number.
    val res = when (imageMode) {
        2 -> "小图广告"
        3 -> "大图广告"
        4 -> "组图广告"
        5 -> "视频广告($videoDuration)"
        16 -> "IMAGE_MODE_VERTICAL_IMG"
        else -> "未知(imageModel=$imageMode)"
    }

    return "$result${res}类型)"
}
