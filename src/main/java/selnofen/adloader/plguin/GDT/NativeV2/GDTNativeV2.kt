/*
 * Adapts one unified native ad from the com.qq.e SDK into the ADPluginBase lifecycle. load()
 * requests a single ad and reports Request, then RequestSuccess or RequestFail; a successful
 * result reaches renderAd() only through decideToShowAd. renderAd() builds a NativeAdContainer,
 * lets the GDTNativeV2Render fill it, and binds clicks. For video ads a main-thread Handler loop
 * pushes remaining time to the render while playback runs. release() stops that loop and drops the
 * ad, and a load callback arriving afterwards is ignored.
 */
package selnofen.adloader.plguin.GDT.NativeV2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.GDT.BannerV2.summary
import selnofen.adloader.utils.removeFromParent
import selnofen.adloader.view.DownloadApkConfirmDialog
import selnofen.adloader.view.DownloadConfirmHelper

class GDTNativeV2(
    private val context: Context,
    private val appKey: String,
    override val unit: ADUnit,
    override val render: GDTNativeV2Render,
) : ADPluginBase() {
    /**
     * Cleared in release(); onADLoaded treats null as "plugin destroyed" and returns early.
     */
    private var nativeAd: NativeUnifiedAD? = null
    private var adContainer: NativeAdContainer? = null
    /**
     * Set only by renderAd(); isSilent(), show() and the progress loop all read it, and all do
     * nothing while it is null.
     */
    private var adData: NativeUnifiedADData? = null

    override val pluginName: String get() = appKey

    /**
     * False until an ad is rendered, then true only for the video pattern.
     */
    override fun isSilent(): Boolean
        {
            return adData?.isVideoAd == true
        }


    override fun load() {
        // Events run in order: Request is emitted before loadData, then onADLoaded or onNoAD
        // follows.
        nativeAd = NativeUnifiedAD(context, title, object : NativeADUnifiedListener {
            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                // Guards against a response that arrives after release().
                if (nativeAd == null) {
                    Log.i(tag, "plugin has destroy")
                    return
                }
                Log.v(
                    tag, "NativeUnifiedAd ,loaded count:${list?.size}"
                )
                if (!list.isNullOrEmpty()) {
                    onEvent(ADPluginEvent.RequestSuccess())
                    // Only the first ad of the list is rendered, and only when decideToShowAd runs
                    // the block.
                    decideToShowAd({
                        list[0].setDownloadConfirmListener(DownloadConfirmListener { activity, _, infoUrl, callBack ->
                            DownloadApkConfirmDialog(
                                activity, DownloadConfirmHelper.resolveInfoUrl(infoUrl), callBack
                            ).show()
                        })
                        renderAd(list[0])
                        // The first report is the full duration, before any playback position
                        // exists.
                        render.onProgress(this@GDTNativeV2, list[0].videoDuration.toLong())
                    })
                } else {
                    // A loaded but empty list counts as a request failure.
                    onEvent(ADPluginEvent.RequestFail("无可用的广告"))
                }
            }

            override fun onNoAD(error: AdError?) {
                // A null error yields an empty message.
                onEvent(ADPluginEvent.RequestFail(error?.errorMsg ?: ""))
            }

        })
        onEvent(ADPluginEvent.Request)
        nativeAd?.loadData(1)
    }

    override fun release() {
        super.release()
        Log.i(tag, "destroy")
        // Removing the callbacks first stops the self-rescheduling runnable from posting again
        // after release.
        removeProgressCallbacks()
        adContainer?.removeFromParent()
        nativeAd = null
        adData?.destroy()
        adData = null
    }

    override fun show() {
        adData?.resume()
    }

    /**
     * Created lazily on the main looper by cancelTimeout().
     */
    var handler2: Handler? = null

    // Reports the remaining video time to the render once a second while the video plays.
    var progressRunnable: Runnable = object : Runnable {
        override fun run() {
            // Example: duration 15000 ms and position 4000 give onProgress(11000). With no
            // position it counts as 0, so the full duration is sent.
            val position = adData?.videoCurrentPosition ?: 0
            adData?.videoDuration?.let {
                render.onProgress(this@GDTNativeV2, (it - position).toLong())
            }

            // Posting again forms a loop that runs until removeProgressCallbacks() is called.
            cancelTimeout()
        }
    }

    // Schedules the next progress report on the main thread.
    private fun cancelTimeout() {
        if (handler2 == null) handler2 = Handler(Looper.getMainLooper())
        handler2?.postDelayed(progressRunnable, 1000)
    }

    private fun removeProgressCallbacks() {
        handler2?.removeCallbacks(progressRunnable)
    }

    /**
     * The container is attached to render.container when one exists; otherwise it is created but
     * not added anywhere.
     */
    fun renderAd(ad: NativeUnifiedADData) {
        adData = ad
        val container = NativeAdContainer(context)
        if (render.container != null) {
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            render.container?.addView(container, lp)
        }
        val clickableViews = ArrayList<View>()
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADStatusChanged() {
                Log.i(tag, "onADStatusChanged")
            }

            override fun onADError(error: AdError?) {
                onEvent(ADPluginEvent.RequestFail(error?.summary() ?: ""))
            }

            override fun onADClicked() {
                onEvent(ADPluginEvent.Click)
            }

            override fun onADExposed() {
            }
        })

        Log.i(tag, "准备渲染，${ad.describeAd}")
        // Uses the same pattern value as isVideoAd.
        if (ad.adPatternType == 2) {

            clickableViews.addAll(bindVideoMedia(container, ad))
        } else {
            val result = render.renderAd(ad, container)
            clickableViews.addAll(result.clickableViews)
            // Only the views the render returned become clickable.
            ad.bindAdToView(context, container, null, clickableViews)
        }

        adContainer = container
        // Impression is emitted right after binding, not from onADExposed, which is empty.
        onEvent(ADPluginEvent.Impression)
    }


    private fun bindVideoMedia(
        container: NativeAdContainer, data: NativeUnifiedADData
    ): List<View> {
        val videoOption =
            VideoOption.Builder().setEnableDetailPage(true).setAutoPlayMuted(render.isAutoPlayMuted())
                .setNeedCoverImage(true).setAutoPlayPolicy(1).build()

        // The MediaView goes into the container before the render runs, so renderAdWithView can
        // position it.
        val mediaView = MediaView(container.context)
        container.addView(mediaView)
        val result = render.renderAdWithView(data, container, mediaView)
        data.bindAdToView(context, container, null, result.clickableViews)
        // Playback callbacks drive the progress loop: start and resume begin it, while stop,
        // pause, error and completion remove it.
        data.bindMediaView(mediaView, videoOption, object : NativeADMediaListener {
            override fun onVideoInit() {
                Log.i(tag, "onVideoInit")
            }

            override fun onVideoStop() {
                Log.i(tag, "onVideoStop ")
                removeProgressCallbacks()
            }

            override fun onVideoPause() {
                Log.i(tag, "onVideoPause")
                removeProgressCallbacks()
            }

            override fun onVideoStart() {
                Log.i(tag, "onVideoStart")
                cancelTimeout()
            }

            override fun onVideoError(error: AdError?) {
                Log.i(tag, " onVideoError, onVideoError:${error?.summary() ?: ""}")
                // A playback error is reported to the render as completion.
                render.onComplete(this@GDTNativeV2)
                removeProgressCallbacks()
            }

            override fun onVideoCompleted() {
                Log.i(tag, " onVideoCompleted")
                render.onComplete(this@GDTNativeV2)
                removeProgressCallbacks()
            }

            override fun onVideoLoading() {
                Log.i(tag, " onVideoLoading")
            }

            override fun onVideoReady() {
                Log.i(tag, " onVideoReady")
            }

            override fun onVideoLoaded(videoDuration: Int) {
                Log.i(tag, "onVideoLoaded p0: $videoDuration")
            }

            override fun onVideoClicked() {
                Log.i(tag, "onVideoClicked")
            }

            override fun onVideoResume() {
                Log.i(tag, "onVideoResume")
                cancelTimeout()
            }
        })
        return result.clickableViews
    }
}

/**
 * Builds a log label from the title and pattern type; unknown types fall to the else branch.
 */
internal val NativeUnifiedADData.describeAd: String
    get() {
        var result = "广点通自渲染2.0(${title}--- "
        result += when (adPatternType) {
            4 -> "单张图片"
            1 -> "两张图片"
            3 -> "3张图片"
            2 -> "视频"
            else -> {
                "不支持的广告"
            }
        }
        result += "类型)"
        return result
    }

internal val NativeUnifiedADData.isVideoAd: Boolean
    get() {
        return adPatternType == 2
    }
