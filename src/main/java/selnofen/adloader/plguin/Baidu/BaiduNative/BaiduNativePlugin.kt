/*
 * Loads one Baidu feed ad and binds it to host-rendered views. load builds a BaiduNativeManager
 * with the base title and requests a feed. On success it switches to the main thread, reports
 * RequestSuccess and passes rendering of the first response to decideToShowAd. renderAd has the
 * render lay the ad out, keeps the resulting container, and maps exposure, click and exposure
 * failure to plugin events. release detaches that container; show does nothing, because display
 * goes through decideToShowAd.
 */
package selnofen.adloader.plguin.Baidu.BaiduNative

import android.content.Context
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent

class BaiduNativePlugin(
        private val context: Context,
        private val appKey: String,
        override val unit: ADUnit,
        override val render: BaiduNativeRender) : ADPluginBase() {
    override val pluginName: String
        get() = appKey

    /**
     * Assigned only in load, so reading it before any load throws.
     */
    lateinit var nativeManager: BaiduNativeManager
    var container : ViewGroup? = null

    override fun load() {
        nativeManager = BaiduNativeManager(context, title)
        val requestParameters = RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build()

        nativeManager.loadFeedAd(requestParameters, object : BaiduNativeManager.FeedAdListener {
            // A null or empty list counts as a failed request; otherwise only the first response
            // is used and the rest are ignored.
            override fun onNativeLoad(nativeResponses: List<NativeResponse>?) {
                if (nativeResponses != null && nativeResponses.isNotEmpty()) {
                    // Events and view work for a successful load run on the main dispatcher,
                    // whatever thread the SDK calls back on.
                    GlobalScope.launch(Dispatchers.Main) {
                        onEvent(ADPluginEvent.RequestSuccess())
                        decideToShowAd({renderAd(nativeResponses[0])})
                    }
                } else {
                    onEvent(ADPluginEvent.RequestFail("无可用的广告"))
                }
            }

            override fun onNativeFail(errorCode: Int, message: String?) {
                onEvent(ADPluginEvent.RequestFail("errCode: $errorCode message: $message"))
            }

            // A no-fill result is reported the same way as a failure, with the code and message
            // joined into one string.
            override fun onNoAd(errorCode: Int, message: String?) {
                onEvent(ADPluginEvent.RequestFail("errCode: $errorCode message: $message"))
            }

            override fun onVideoDownloadFailed() {
            }

            override fun onLpClosed() {
            }

            override fun onVideoDownloadSuccess() {
            }
        })

        onEvent(ADPluginEvent.Request)
    }

    /**
     * The base release runs first; then the rendered view is detached so that a later render
     * starts from an empty host.
     */
    override fun release() {
        super.release()
        container?.let { it.removeFromParent() }
        container = null
    }

    /**
     * Fails with RenderFailed when the render has no container or the ad has no image URL.
     * Otherwise the render builds the views, and only its clickable views are registered with the
     * SDK for interaction.
     */
    fun renderAd(nativeAd: NativeResponse) {
        if (render.container != null) {
            // An ad without any image cannot be rendered
            if(nativeAd.largeImageUrl().isNullOrEmpty()){onEvent(ADPluginEvent.RenderFailed); return}
            val rendererContext = render.renderNative(render.container!!, nativeAd)
            // Kept so that release can remove the rendered views.
            container = rendererContext.container
            nativeAd.registerViewForInteraction(rendererContext.container, rendererContext.clickableViews, listOf(),
                    object : NativeResponse.AdInteractionListener {
                        override fun onADExposed() {
                            onEvent(ADPluginEvent.Impression)
                        }

                        override fun onAdClick() {
                            onEvent(ADPluginEvent.Click)
                        }

                        override fun onAdUnionClick() {

                        }

                        // A failed exposure is reported as a render failure, not a request
                        // failure.
                        override fun onADExposureFailed(p0: Int) {
                            onEvent(ADPluginEvent.RenderFailed)
                        }

                        override fun onADStatusChanged() {

                        }
                    })
        } else {
            onEvent(ADPluginEvent.RenderFailed)
        }
    }

    override fun show() {}
}
