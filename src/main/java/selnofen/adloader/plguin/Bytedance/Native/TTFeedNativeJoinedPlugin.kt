/*
 * Loads a batch of Bytedance feed ads and plays them one after another in the render's container
 * as one joined ad, telling the render when the whole sequence has ended. load asks the SDK for
 * adCount ads, and on success keeps the list in ads and passes the first ad to renderAd. renderAd
 * draws the ad with renderNativeAd, and for video ads setupVideoAd also arms a five-second start
 * timeout. When the shown video ad completes, fails or times out, advanceToNextAd detaches the old
 * container and renders the next ad, or calls feedRender.onComplete after the last one. Video
 * progress drives a countdown over the rest of the sequence, and impressions and clicks are
 * reported at most once per ad.
 */
package selnofen.adloader.plguin.Bytedance.Native

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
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
 * adCount is the number of ads asked for in one request; feedRender supplies the container and
 * receives the countdown, progress and completion updates.
 */
class TTFeedNativeJoinedPlugin(
    private val context: Context,
    private val appKey: String,
    override val unit: ADUnit,
    private val feedRender: TTFeedNativeJoinedADRender,
    private val adCount: Int = 2
) : ADPluginBase() {
    override val render: TTFeedNativeJoinedADRender
        get() = feedRender
    override val pluginName: String
        get() = appKey
    override fun isSilent(): Boolean
        = true

    /**
     * Stored once, when the batch is shown. Its order is the play order, and indexOf on it gives
     * the current ad's position for advancing and for the countdowns.
     */
    private var ads: List<TTFeedAd>? = null
    /**
     * The ad last drawn by renderNativeAd. The start timeout advances from this ad, and video
     * callbacks from any other ad are ignored.
     */
    private var currentAd: TTFeedAd? = null
    /**
     * View produced for the current ad. It is removed from its parent before the next ad is drawn
     * and on release.
     */
    private var container: ViewGroup? = null

    override fun load() {
        // The code id is taken from title. Auto-play and deep links are on, and images are
        // requested at 690 by 388.
        val adSlot = AdSlot.Builder()
            .setCodeId(this.title)
            .setSupportDeepLink(true)
            .setIsAutoPlay(true)
            .setImageAcceptedSize(690, 388)
            .setAdCount(this.adCount)
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(
            adSlot,
            object : TTAdNative.FeedAdListener {
                override fun onError(i: Int, p1: String?) {
                    // The failure text joins the error code and the SDK message.
                    onEvent(ADPluginEvent.RequestFail("${i} + p1: ${p1}"))
                }

                override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                    Log.d(tag, "ByteDanceNative ,loaded count:" + list?.size)
                    // A null or empty list counts as a failed request, so nothing is rendered.
                    if (list.isNullOrEmpty()) {
                        onEvent(ADPluginEvent.RequestFail("无可用的广告"))
                        return
                    }

                    onEvent(ADPluginEvent.RequestSuccess())
                    decideToShowAd({
                        ads = list
                        renderAd(ads!![0])
                        // videoDuration is in seconds, so the sum is scaled to milliseconds. For
                        // example, videos of 15 and 20 seconds give an initial countdown of 35000.
                        val totalTime = ads?.sumByDouble { it.videoDuration }?.times(1000) ?: 0.0
                        feedRender.updateRemainingTime(this@TTFeedNativeJoinedPlugin, totalTime.toLong())
                    })
                }

            })
        // Request is reported as soon as loadFeedAd has been called; the outcome arrives later
        // through the listener above.
        onEvent(ADPluginEvent.Request)
    }

    /**
     * Picks how to draw the ad from its creative type. A type that is neither image nor video ends
     * in RenderFailed and does not move on to another ad.
     */
    fun renderAd(ttFeedAd: TTFeedAd) {
        Log.d(tag, "准备渲染 ${ttFeedAd.summary()}")
        if (ttFeedAd.isImageAd()) {
            renderNativeAd(ttFeedAd)
        } else if (ttFeedAd.imageMode == TTAdConstant.IMAGE_MODE_VIDEO) {
            setupVideoAd(ttFeedAd)
        } else {
            onEvent(ADPluginEvent.RenderFailed)
        }
    }


    private fun computeRemainingDuration(ttFeedAd: TTFeedAd): Double {
        val idx = ads?.indexOf(ttFeedAd) ?: 0
        return ads?.filterIndexed { i, _ -> i >= idx }?.sumByDouble { it.videoDuration } ?: 0.0
    }
    /**
     * Created on the main looper the first time a video ad is set up and reused after that, so
     * timeoutTask always runs on the main thread.
     */
    var videoTimeoutHandler : Handler? = null
    var mediaPlayerBinder: TTFeedMediaPlayerBinder? = null
    /**
     * One shared Runnable, so a single removeCallbacks call with it cancels every pending start
     * timeout at once.
     */
    val timeoutTask: Runnable = Runnable {
        Log.i(tag, "视频广告起播超时")
        advanceToNextAd(currentAd)
    }

    private fun renderVideoAd(ttFeedAd: TTFeedAd) {
        mediaPlayerBinder?.stop()

        if (feedRender.container != null) {
            Log.i(tag, "renderAd")
            currentAd = ttFeedAd
            val binder = TTFeedMediaPlayerBinder(context,  feedRender as CustomMediaPlayerRender,this, ttFeedAd, object : ADMediaPlayerListener {
                override fun onVideoError(message: String, what: Int, i: Int) {
                    videoTimeoutHandler?.removeCallbacks(timeoutTask)
                    advanceToNextAd(ttFeedAd)
                }

                override fun onVideoLoaded() {
                    videoTimeoutHandler?.removeCallbacks(timeoutTask)
                }

                override fun onProgress(total: Long, current: Long) {
                    super.onProgress(total, current)
                    val index = ads?.indexOf(ttFeedAd) ?: 0
                    val remainTime = (computeRemainingDuration(ttFeedAd) * 1000).toLong() - current
                    if (remainTime >= 1000) {
                        feedRender.updateRemainingTime(this@TTFeedNativeJoinedPlugin, remainTime)
                    }
                    feedRender.updateProgress(total - current, index)
                }

                override fun onVideoStarted() {
                    super.onVideoStarted()
                    ttFeedAd.customVideo.reportVideoStart()
                }

                override fun onVideoCompleted() {
                    advanceToNextAd(ttFeedAd)
                }
            }, object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(p0: View?, p1: TTNativeAd?) {
                    Log.d(tag, "头条原生广告被点击")
                    reportClick(ttFeedAd)
                }

                override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {
                    Log.d(tag, "头条原生广告，广告创意按钮被点击")
                    reportClick(ttFeedAd)
                }

                override fun onAdShow(p0: TTNativeAd?) {
                    p0?.let {
                        Log.d(tag, "头条原生广告展示 ${it.title}")
                    }
                    reportImpression(ttFeedAd)
                }

            })

            // binder
            val renderResult = binder.bindRender(renderContainer = feedRender.container!!, computeRemainingDuration(ttFeedAd))
            mediaPlayerBinder = binder
            container = renderResult?.container
            binder.loadVideo()
        } else {
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    /**
     * A video ad is drawn the same way as an image ad. The SDK's video listener then drives the
     * countdown and the move to the next ad.
     */
    private fun setupVideoAd(ttFeedAd: TTFeedAd) {
        renderNativeAd(ttFeedAd)
        ttFeedAd.setVideoAdListener(object : TTFeedAd.VideoAdListener {
            override fun onVideoAdPaused(p0: TTFeedAd?) {
                Log.d(tag, "onVideoAdPaused ${p0?.title}, ${p0?.hashCode() ?: 0}")
            }

            override fun onProgressUpdate(p0: Long, p1: Long) {
                val index = ads?.indexOf(ttFeedAd) ?: 0
                // Sums the durations of only the ads after the current one. With durations 15 and
                // 20 and the first ad playing, totalSum is 20.
                val totalSum = ads?.foldIndexed(0.0) {i: Int, c: Double, ad: TTFeedAd ->
                    return@foldIndexed if ( i > index) {
                        c + ad.videoDuration
                    } else {
                        c
                    }
                } ?: 0.0

                // p1 - p0 is taken as the time left in the current clip. With p0 = 5000 and p1 =
                // 15000, the example above gives 20000 + 10000 = 30000 ms.
                val remainTime = (totalSum * 1000).toLong() + p1 - p0
                // When less than one second remains, the render is not updated, so the last value
                // it received stays.
                if (remainTime >= 1000) {
                    feedRender.updateRemainingTime(this@TTFeedNativeJoinedPlugin, remainTime)
                }
                // Reports the time left in the current clip together with the clip's position in
                // the batch.
                feedRender.updateProgress(p1 - p0, index)
            }

            override fun onVideoAdContinuePlay(p0: TTFeedAd?) {
                Log.d(tag, "onVideoAdContinuePlay ${p0?.title}, ${p0?.hashCode() ?: 0}")
            }

            override fun onVideoAdStartPlay(p0: TTFeedAd?) {
                Log.d(tag, "onVideoAdStartPlay ${p0?.title}, ${p0?.hashCode() ?: 0}")
            }

            override fun onVideoError(p0: Int, p1: Int) {
                Log.i(tag, "onVideoError ${p0} ${p1}")
                // A late callback of an ad that the start timeout already moved past is dropped,
                // here and below, so it cannot cancel or move past the ad now shown.
                if (ttFeedAd != currentAd) return
                videoTimeoutHandler?.removeCallbacks(timeoutTask)
                advanceToNextAd(ttFeedAd)
            }

            override fun onVideoLoad(p0: TTFeedAd?) {
                Log.d(tag, "onVideoLoad ${p0?.title}, ${p0?.hashCode() ?: 0}")
                if (ttFeedAd != currentAd) return
                videoTimeoutHandler?.removeCallbacks(timeoutTask)
            }

            override fun onVideoAdComplete(p0: TTFeedAd?) {
                Log.d(tag, "onVideoAdComplete ${p0?.title}, ${p0?.hashCode() ?: 0}")
                if (ttFeedAd != currentAd) return
                advanceToNextAd(ttFeedAd)
            }
        })
        // 处理加载视频广告超时的问题
        if (videoTimeoutHandler == null) {
            videoTimeoutHandler = Handler(Looper.getMainLooper())
        }
        Log.i(tag, "设置视频广告超时timer videoTimeoutHandler:$videoTimeoutHandler")
        // If the current ad reports neither a load nor an error within 5000 ms, timeoutTask moves
        // past it.
        videoTimeoutHandler?.postDelayed(timeoutTask, 5000L)
    }

    override fun hide() {
        super.hide()
        mediaPlayerBinder?.resume()
    }
    override fun show() {
        mediaPlayerBinder?.pause()
    }

    /**
     * Marks the ad as current before drawing it into the render's container. With no container, it
     * reports RenderFailed and leaves currentAd unchanged.
     */
    private fun renderNativeAd(ttFeedAd: TTFeedAd) {
        if (feedRender.container != null) {
            Log.i(tag, "renderAd")
            currentAd = ttFeedAd
            val renderResult = feedRender.renderFeedAd(
                ttFeedAd,
                feedRender.container!!
            )
            val container = renderResult.container
            if (container != null){
                // Only the views the render returns as clickable are registered, and the creative
                // view list is empty. Nothing is registered when the render returns no container.
                ttFeedAd.registerViewForInteraction(
                    container,
                    renderResult.clickableViews,
                    listOf(), object : TTNativeAd.AdInteractionListener {
                        override fun onAdClicked(p0: View?, p1: TTNativeAd?) {
                            Log.d(tag, "头条原生广告被点击")
                            reportClick(ttFeedAd)
                        }

                        override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {
                            Log.d(tag, "头条原生广告，广告创意按钮被点击")
                            reportClick(ttFeedAd)
                        }

                        override fun onAdShow(p0: TTNativeAd?) {
                            p0?.let {
                                Log.d(tag, "头条原生广告展示 ${it.title}")
                            }

                            reportImpression(ttFeedAd)
                        }
                    })
            }

            this@TTFeedNativeJoinedPlugin.container = renderResult.container
        } else {
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    /**
     * Detaches the shown view and cancels any pending start timeout, so timeoutTask cannot advance
     * the sequence after release.
     */
    override fun release() {
        Log.i(tag,"destory bytedanceAD:${currentAd}")
        super.release()
        this@TTFeedNativeJoinedPlugin.container?.let {
            it.removeFromParent()
        }
        this@TTFeedNativeJoinedPlugin.container = null
        videoTimeoutHandler?.removeCallbacks(timeoutTask)
        mediaPlayerBinder?.stop()
    }

    /**
     * With a batch of two, index 0 renders ads[1], while index 1 equals size - 1 and ends the
     * sequence through onComplete. A null index, meaning no list was stored, also ends it.
     */
    private fun advanceToNextAd(ttFeedAd: TTFeedAd?) {
        val i = ads?.indexOf(ttFeedAd)
        Log.d(
            tag,
            "onVideoAdComplete 第 ${i} 个广告,  ${ttFeedAd?.title}, ${ttFeedAd?.hashCode() ?: 0}"
        )
        if (i == null || i >= ads!!.size - 1) {
            feedRender.onComplete(this@TTFeedNativeJoinedPlugin)
        } else {
            if (ads.isNullOrEmpty()) {
                // 播放完所有的子项
                feedRender.onComplete(this@TTFeedNativeJoinedPlugin)
            } else {
                //绑定plugin和container关系， timer, AD
                container?.removeFromParent() // 绑定的新广告时候，把原来的清理出来
                container = null
                renderAd(ads!![i + 1])
            }
        }
    }
    /**
     * Ads already counted as shown. Entries are compared with equals and never cleared here, so
     * each ad fires Impression at most once even when several callbacks report the same show.
     */
    private val impressions = mutableListOf<TTFeedAd>()
    fun reportImpression(ttFeedAd: TTFeedAd) {
        if (impressions.contains(ttFeedAd)) {
            Log.i(tag, "曝光事件已经上报过了，不再上报")
        } else {
            impressions.add(ttFeedAd)
            onEvent(ADPluginEvent.Impression)
        }
    }

    /**
     * Same rule for clicks: onAdClicked and onAdCreativeClick both call reportClick, but each ad
     * sends Click only once.
     */
    private val clicks = mutableListOf<TTFeedAd>()
    fun reportClick(ttFeedAd: TTFeedAd) {
        if (clicks.contains(ttFeedAd)) {
            Log.i(tag, "点击事件已经上报过了，不再上报")
        } else {
            clicks.add(ttFeedAd)
            onEvent(ADPluginEvent.Click)
        }
    }
}
