/*
 * Requests one native express ad from the GDT SDK and places it in the render's container. load
 * builds the NativeExpressAD at full width with automatic height, sets video options, asks for one
 * ad and reports Request. The SDK listener then reports success, failure, impressions, clicks and
 * render failures through onEvent. When ads arrive, the first one gets a download confirmation
 * dialog and goes to renderView. renderView stores the ad in expressADView and the wrapping group
 * in adContainer, which release later detaches and destroys.
 */
package selnofen.adloader.plguin.GDT.NativeExpress

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.GDT.BannerV2.summary
import selnofen.adloader.utils.removeFromParent
import selnofen.adloader.view.DownloadApkConfirmDialog
import selnofen.adloader.view.DownloadConfirmHelper

class GDTNativeExpress(private val context: Context, private val appKey: String, override val unit: ADUnit, override val render: GDTNativeExpressRender) : ADPluginBase() {
    override val pluginName: String = appKey

    /**
     * Assigned only in load, so reading it before load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var expressAD: NativeExpressAD
    var expressADView: NativeExpressADView? = null
    var adContainer: ViewGroup? = null

    override fun load() {
        expressAD = NativeExpressAD(context, ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), title, object : NativeExpressAD.NativeExpressADListener {
            override fun onADLoaded(list: List<NativeExpressADView>?) {
                onEvent(ADPluginEvent.RequestSuccess())
                Log.i(tag, "onADLoaded")

                // RequestSuccess has already been sent above, so an empty or null list produces
                // RequestSuccess followed by RequestFail.
                if (list.isNullOrEmpty()) {
                    onEvent(ADPluginEvent.RequestFail("无可用的广告"))
                } else {
                    // Rendering runs inside the lambda handed to decideToShowAd rather than
                    // directly here.
                    decideToShowAd({
                        // Before rendering, the first ad's download confirmation is sent to a
                        // DownloadApkConfirmDialog, built from the resolved info URL and the SDK
                        // callback.
                        list!![0].setDownloadConfirmListener() { activity, _, infoUrl, callBack ->
                            DownloadApkConfirmDialog(activity, DownloadConfirmHelper.resolveInfoUrl(infoUrl), callBack).show()
                        }

                        Log.i(tag, "before initAD")
                        renderView(list[0])
                    })
                }
            }

            override fun onNoAD(e: AdError?) {
                // A null error gives an empty message; otherwise the message comes from the
                // summary extension on AdError.
                val msg = if (e != null) {
                    e.summary()
                } else ""
                onEvent(ADPluginEvent.RequestFail(msg))
            }

            override fun onADClosed(p0: NativeExpressADView?) {
                // Closing the ad hands this plugin back to the render through attachPlugin.
                render.attachPlugin(this@GDTNativeExpress)
            }

            override fun onADClicked(p0: NativeExpressADView?) {
                // clicks on video ads are not reported as clicks
                if (p0?.boundData?.adPatternType == 2) return
                onEvent(ADPluginEvent.Click)
            }

            override fun onADLeftApplication(p0: NativeExpressADView?) {
                Log.v(tag, "onADLeftApplication")
            }

            override fun onADExposure(p0: NativeExpressADView?) {
                onEvent(ADPluginEvent.Impression)
            }

            override fun onRenderSuccess(p0: NativeExpressADView?) {
                // Frame 0 of a new exception's stack trace is this method, so the log reads
                // onRenderSuccess.
                Log.v(tag, Exception().stackTrace[0].methodName)
            }

            override fun onRenderFail(p0: NativeExpressADView?) {
                onEvent(ADPluginEvent.RenderFailed)
            }
        })
        expressAD.setVideoOption(VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0)
                .setNeedCoverImage(true)
                .setEnableDetailPage(false)
                .setEnableUserControl(true)
                .build())
        // Asks for one ad; only the first entry of the returned list is ever used.
        expressAD.loadAD(1)
        onEvent(ADPluginEvent.Request)
    }

    /**
     * Does nothing, because display happens in renderView, which is reached from the load
     * callback.
     */
    override fun show() {return}

    override fun release() {
        super.release()
        Log.d(tag, this.javaClass.simpleName + "::destory expressADView:" + expressADView)

        // The wrapping group is detached before the ad view is detached and destroyed. Nulling
        // both fields means a second release leaves them alone.
        adContainer?.removeFromParent()
        adContainer = null

        expressADView?.removeFromParent()
        expressADView?.destroy()
        expressADView = null
    }

    fun renderView(expressView: NativeExpressADView) {
        Log.d(tag, "准备渲染 ${expressView.summary()}")
        // Without a container the render fails and returns before expressADView is set.
        if (render.container == null) {
            onEvent(ADPluginEvent.RenderFailed)
            return
        }
        expressADView = expressView

        // The container was null-checked just above, and the group that renderGdtExpress returns
        // is the one release later detaches.
        adContainer = render.renderGdtExpress(render.container!!, expressView)
        expressView.render()

        // Only pattern type 2, the same type the click handler skips, gets a media listener.
        if (expressView.boundData.adPatternType == 2) {
            expressView.setMediaListener(object : NativeExpressMediaListener {
                override fun onVideoInit(p0: NativeExpressADView?) {
                    val function = Exception().stackTrace[0]
                    Log.i(tag, function.methodName)
                }

                override fun onVideoError(p0: NativeExpressADView?, p1: AdError?) {
                    // A video error calls the render's onStart with this plugin.
                    render.onStart(this@GDTNativeExpress)
                }

                override fun onVideoCached(p0: NativeExpressADView?) {
                }

                override fun onVideoReady(p0: NativeExpressADView?, p1: Long) {
                    val function = Exception().stackTrace[0]
                    Log.i(tag, function.methodName)
                }

                override fun onVideoStart(p0: NativeExpressADView?) {
                }

                override fun onVideoLoading(p0: NativeExpressADView?) {
                    val function = Exception().stackTrace[0]
                    Log.i(tag, function.methodName)
                }

                override fun onVideoPause(p0: NativeExpressADView?) {
                    val function = Exception().stackTrace[0]
                    Log.i(tag, function.methodName)
                }

                override fun onVideoComplete(p0: NativeExpressADView?) {
                }

                override fun onVideoPageOpen(p0: NativeExpressADView?) {
                    val function = Exception().stackTrace[0]
                    Log.i(tag, function.methodName)
                }

                override fun onVideoPageClose(p0: NativeExpressADView?) {
                }

            })
        }
    }
}

/**
 * Builds a log label from the bound data: the prefix, then "(", the title, "---", the label for
 * the pattern type and the closing suffix. For an unrecognized type such as 7, the label embeds
 * the raw number 7.
 */
fun NativeExpressADView.summary(): String {
    val stringBuilder = "广点通原生模版(${boundData.title}---".let { res ->
        val adPattern = when (boundData.adPatternType) {
            1 -> "两张图片"
            2 -> "视频"
            3 -> "3张图片"
            4 -> "单张图片"
            else -> "不可识别的广告(${boundData.adPatternType})"
        }
        res.plus(adPattern)
    }

    return stringBuilder.plus("类型)")
}
