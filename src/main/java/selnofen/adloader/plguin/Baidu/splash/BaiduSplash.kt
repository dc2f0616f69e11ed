/*
 * Loads and immediately shows a Baidu splash ad inside a transparent ConstraintLayout that is
 * added to the render's container, and turns the SDK's callbacks into plugin events. load() builds
 * the layout and the SplashAd, calls loadAndShow, then reports Request. The listener later reports
 * RequestSuccess, RequestFail, Impression and Click. The container field links load, the present
 * callback and release, and release detaches the layout and drops both references.
 */
package selnofen.adloader.plguin.Baidu.splash

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.Log
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import selnofen.adloader.R
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent

class BaiduSplash(
    private val context: Context,
    private val appKey: String,
    private val adUnit: ADUnit,
    private val splashRender: BaiduSPlashRender
) : ADPluginBase() {

    /**
     * Set in load and cleared in release, so it is null before load and after release.
     */
    var splashAd: SplashAd? = null
    var container:ConstraintLayout?=null
    /**
     * The single listener handed to the SplashAd in load. Most callbacks forward to onEvent or the
     * render, and the two cache callbacks only log.
     */
    private val splashListener: SplashInteractionListener = object : SplashInteractionListener {

        override fun onAdDismissed() {
            splashRender.onSplashShown()
        }

        override fun onAdFailed(msg: String?) {
            // A null message is replaced by a fixed fallback text, so RequestFail always carries a
            // string.
            onEvent(ADPluginEvent.RequestFail(msg ?: "未知错误"))
        }

        override fun onLpClosed() {

        }

        override fun onADLoaded() {
            onEvent(ADPluginEvent.RequestSuccess())
        }

        override fun onAdPresent() {
            // Passes decideToShowAd two callbacks: one starts the timeout and one detaches the
            // ad's layout. Impression is reported after this call whichever callback runs.
            decideToShowAd({
                startTimeout()
            },{
                container?.let { it.removeFromParent() }
            })
            onEvent(ADPluginEvent.Impression)
        }

        override fun onAdClick() {
            onEvent(ADPluginEvent.Click)
        }

        override fun onAdCacheSuccess() {
            Log.d(tag, "onAdCacheSuccess")
        }

        override fun onAdCacheFailed() {
            Log.d(tag, "onAdCacheFailed")
        }

    }

    override val render: BaiduSPlashRender get() {
       return splashRender
    }

    override val pluginName: String get() {
        return appKey
    }

    override val unit: ADUnit get() {
        return adUnit
    }

    override fun load() {
        val layout= ConstraintLayout(context)
        layout.id= R.id.splash_container
        // Alpha 00 makes the layout fully transparent, so only the ad's own views are visible.
        layout.setBackgroundColor(Color.parseColor("#00ffffff"))
        // The -1, -1 sizes are MATCH_PARENT in both directions. If the render has no container,
        // the layout is never attached, yet the ad is still loaded into it.
        splashRender.container?.addView(layout,-1,-1)
        container = layout
        val requestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(2)
            .addExtra("use_dialog_frame", "true")
            .build()
        // The SDK receives title from the base class; appKey is exposed only as pluginName.
        splashAd = SplashAd(context, title,requestParameters, splashListener)

        splashAd?.loadAndShow(layout)

        // Request is emitted only after the SplashAd exists and loadAndShow has been called on it.
        onEvent(ADPluginEvent.Request)
    }

    fun startTimeout() {
    }

    override fun show() {
    }

    override fun release() {
        // Base cleanup runs first. Then the layout is detached from the render container and both
        // references are cleared, so a repeated release finds nothing left to remove.
        super.release()

        container?.let { it.removeFromParent() }
        container=null

        splashAd=null
    }
}
