/*
 * Loads a Bytedance splash ad and places its view in the render's container. load builds an ad
 * slot sized from the screen, emits Request and waits for the SDK callback. The callback reports
 * success or failure. On success, attaching the view is handed to decideToShowAd as a deferred
 * action. Once bound, skip and time-over callbacks go to the render, and clicks and shows become
 * plugin events. release detaches the stored view.
 */
package selnofen.adloader.plguin.Bytedance.splash

import android.content.Context
import android.util.Log
import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd

import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.render.ADRender
import selnofen.adloader.utils.removeFromParent

/**
 * 头条开屏
 */
class TTSplashPlugin(private val context: Context,
                     private val appKey: String,
                     override val unit: ADUnit,
                     override val render: TTSPlashRender
) : ADPluginBase() {

    /**
     * Holds the view added to the container so release can detach it. It is null before binding
     * and after release.
     */
    var splashView: View? = null


    override val pluginName: String get() {
        return appKey
    }

    /**
     * Returns the render. bindSplashAd uses it for the container lookup and for the closed and
     * shown callbacks.
     */
    fun onRequestSuccess(): TTSPlashRender {
        return render
    }

    override fun load() {
        val r = context.resources
        val d = r.displayMetrics
        val width = d.widthPixels
        // Integer math on the screen height, for example 1920 * 39 / 45 = 1664 pixels, while the
        // width stays full.
        val height = d.heightPixels * 39 / 45

        // The base title is used as the code id, and the same size goes to both the image and
        // express settings.
        val adslot = AdSlot.Builder()
                .setCodeId(title)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
                .build()

        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adslot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                // A null SDK message is replaced by a fixed fallback text.
                onEvent(ADPluginEvent.RequestFail(message ?: "未知错误"))
            }

            override fun onTimeout() {

            }

            override fun onSplashAdLoad(ttSplashAd: TTSplashAd?) {
                // A loaded ad without a splash view is treated as a failure. Success is reported
                // before binding, which waits on decideToShowAd.
                if (ttSplashAd?.splashView != null) {
                    Log.i(tag, "头条开屏加载成功")
                    onEvent(ADPluginEvent.RequestSuccess())
                    decideToShowAd({ bindSplashAd(ttSplashAd) })
                } else {
                    Log.i(tag, "头条开屏加载完成，splashView为空")
                    onEvent(ADPluginEvent.RequestFail("splashView为空"))
                }
            }
        })
        onEvent(ADPluginEvent.Request)
    }

    override fun show() {

    }

    private fun bindSplashAd(ttSplashAd: TTSplashAd) {
        val view = ttSplashAd.splashView
        // If container is null the view is not attached but is still stored for release.
        onRequestSuccess().container?.addView(view)
        splashView = view
        ttSplashAd.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdSkip() {
                Log.i(tag, "onAdSkip")
                // Skipping closes the splash on the render side.
                onRequestSuccess().onSplashClosed()
            }

            override fun onAdTimeOver() {
                Log.i(tag, "onAdTimeOver")
                // When the countdown ends, the render's onSplashShown is called, not
                // onSplashClosed.
                onRequestSuccess().onSplashShown()
            }

            override fun onAdClicked(view: View?, type: Int) {
                onEvent(ADPluginEvent.Click)
            }

            override fun onAdShow(view: View?, type: Int) {
                onEvent(ADPluginEvent.Impression)
            }
        })
    }

    override fun release() {
        super.release()
        // Runs after the base release. When nothing was bound, the safe call does nothing.
        splashView?.removeFromParent()
        splashView = null
    }

}
