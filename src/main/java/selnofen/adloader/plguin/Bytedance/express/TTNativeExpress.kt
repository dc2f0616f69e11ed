/*
 * Requests one Bytedance native express ad sized by the render and reports the outcome through
 * onEvent. On success it passes decideToShowAd a callback that binds the first ad to the render's
 * container. Binding attaches video and interaction listeners and then starts the SDK render. A
 * successful render wraps the view through the render and stores it as adView, which release
 * detaches before destroying the ad. nativeAd and adView are the state shared by binding,
 * isSilent, onImpression and release, and the summary extension builds a log label from the ad's
 * image mode.
 */
package selnofen.adloader.plguin.Bytedance.express

import android.content.Context
import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.render.ADRender
import selnofen.adloader.utils.removeFromParent

class TTNativeExpress(private val context: Context, private val appKey: String, private val adUnit: ADUnit, override val render: TTNativeExpressRender) : ADPluginBase() {
    override val pluginName: String
        get() = appKey
    override val unit: ADUnit
        get() = this.adUnit

    override fun load() {
        // The express view size comes from render.getAdSize() converted to Float, title is passed
        // as the code id, and only a single ad is requested.
        val adSlot = AdSlot.Builder()
                .setCodeId(title)
                .setSupportDeepLink(true)
                .setIsAutoPlay(true)
                .setExpressViewAcceptedSize(render.getAdSize().width.toFloat(), render.getAdSize().height.toFloat())
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build()

        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onNativeExpressAdLoad(ad: MutableList<TTNativeExpressAd>?) {
                Log.i(tag, "ByteDanceNative ,loaded count:${ad?.size}")
                // A null list and an empty list are both handled like a load error: RequestFail is
                // reported and nothing is bound.
                if (ad == null || ad.isEmpty()) {
                    onEvent(ADPluginEvent.RequestFail("无可用的广告"))
                } else {
                    onEvent(ADPluginEvent.RequestSuccess())
                    // Only ad[0] is used.
                    decideToShowAd({ prepareRender(ad[0]) })
                }
            }

            override fun onError(code: Int, msg: String?) {
                Log.i(tag, "ByteDanceNative ,loaded error:($code, $msg)")
                onEvent(ADPluginEvent.RequestFail("($code, $msg)"))
            }

        })
        // Request is emitted after the load call has been issued, not before it.
        onEvent(ADPluginEvent.Request)
    }

    override fun release() {
        Log.i(tag, "destory bytedanceAD:$nativeAd")
        super.release()
        // If a wrapped view was stored it is the one detached, otherwise the ad's own express view
        // is detached.
        if (adView != null) {
            adView?.removeFromParent()
        } else {
            nativeAd?.expressAdView?.removeFromParent()
        }
        nativeAd?.destroy()
        // Clearing nativeAd makes isSilent return false from here on.
        nativeAd = null
    }

    /**
     * True only for IMAGE_MODE_VIDEO; IMAGE_MODE_VIDEO_VERTICAL and a null ad before binding both
     * give false.
     */
    override fun isSilent(): Boolean = nativeAd?.imageMode == TTAdConstant.IMAGE_MODE_VIDEO

    fun prepareRender(ad: TTNativeExpressAd) {
        Log.d(tag, "准备渲染 ${ad.summary}")
        bindAd(ad)
    }

    private var nativeAd: TTNativeExpressAd? = null
    private var adView: View? = null

    fun setAdView(v: View?) {
        this.adView = v
    }

    /**
     * Returns the wrapped view stored on render success, which is null before then or when
     * wrapAdView returned null.
     */
    fun onImpression(): View? {
        return adView
    }

    private fun bindAd(ad: TTNativeExpressAd) {
        // With no container the ad is neither stored nor rendered, and RenderFailed is reported
        // instead.
        render.container?.let { container ->
            nativeAd = ad
            ad.setVideoAdListener(object : TTNativeExpressAd.ExpressVideoAdListener {
                override fun onVideoLoad() {
                    Log.d(tag, "onVideoLoad")
                }

                override fun onVideoError(p0: Int, p1: Int) {
                    Log.w(tag, "onVideoError p0: $p0, p1: $p1")
                    // A video error ends playback the same way completion does, through
                    // render.onComplete.
                    render.onComplete(this@TTNativeExpress)
                }

                override fun onVideoAdStartPlay() {
                    Log.d(tag, "onVideoAdStartPlay")
                }

                override fun onVideoAdPaused() {
                    Log.d(tag, "onVideoAdPaused")
                }

                override fun onVideoAdContinuePlay() {
                    Log.d(tag, "onVideoAdContinuePlay")
                }

                override fun onProgressUpdate(current: Long, duration: Long) {
                    // Reports the remaining time rather than the elapsed time: a duration of 15000
                    // with current at 4000 gives 11000, in the SDK's units.
                    render.onProgress(this@TTNativeExpress, duration - current)
                }

                override fun onVideoAdComplete() {
                    Log.i(tag, "onVideoAdComplete")
                    render.onComplete(this@TTNativeExpress)
                }

                override fun onClickRetry() {
                    Log.d(tag, "onClickRetry")
                }

            })

            ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(p0: View?, p1: Int) {
                    Log.i(tag, "onAdClicked")
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdShow(p0: View?, p1: Int) {
                    Log.i(tag, "onAdShow")
                }

                override fun onRenderSuccess(view: View?, p1: Float, p2: Float) {
                    Log.i(tag, "onRenderSuccess")
                    if (view != null ) {
                        // Impression is emitted here on render success, not in onAdShow, and it is
                        // still emitted when wrapAdView returns null and adView stays null.
                        setAdView(render.wrapAdView(ad, view))
                        onEvent(ADPluginEvent.Impression)
                    }else
                        onEvent(ADPluginEvent.RenderFailed)
                }

                override fun onRenderFail(p0: View?, s: String?, err: Int) {
                    Log.i(tag, "onRenderFail, ${s ?: ""}, $err")
                    onEvent(ADPluginEvent.RenderFailed)
                }
            })

            // Starts the SDK render, whose result arrives in onRenderSuccess or onRenderFail.
            ad.render()
        } ?: onEvent(ADPluginEvent.RenderFailed)
    }

    override fun show() {
    }
}

/**
 * Produces a log label from imageMode, and an unknown mode shows its raw number.
 */
val TTNativeExpressAd.summary: String
    get() {
        val typeName = when (imageMode) {
            TTAdConstant.IMAGE_MODE_VIDEO -> "视频广告"
            TTAdConstant.IMAGE_MODE_LARGE_IMG -> "大图广告"
            TTAdConstant.IMAGE_MODE_VERTICAL_IMG -> "IMAGE_MODE_VERTICAL_IMG"
            TTAdConstant.IMAGE_MODE_SMALL_IMG -> "小图广告"
            TTAdConstant.IMAGE_MODE_GROUP_IMG -> "组图广告"
            TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL -> "视频广告（横竖）"
            else -> "未知(imageModel=$imageMode)"
        }
        return "头条信息流广告(${typeName}类型)"
    }
