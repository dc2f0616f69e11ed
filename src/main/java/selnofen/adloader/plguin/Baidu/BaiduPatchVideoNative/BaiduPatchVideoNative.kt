/*
 * Loads a Baidu patch video ad into a tagged RelativeLayout added to the render's container. load
 * replaces any such layout left by an earlier load, builds a PatchVideoNative on it and requests a
 * 1280×720 ad. The listener stores the video URL on load. On show it reports Impression, has the
 * render draw the video and wires clicks on the result. After play errors and completion it calls
 * render.onStart. release detaches both the rendered container and the layout.
 */
package selnofen.adloader.plguin.Baidu.BaiduPatchVideoNative

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baidu.mobads.sdk.api.PatchVideoNative
import com.baidu.mobads.sdk.api.RequestParameters
import org.jetbrains.anko.matchParent
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent

class BaiduPatchVideoNative(
        private val context: Context,
        private val appKey: String,
        override val unit: ADUnit,
        override val render: BaiDuPatchVideoNativeRender
) : ADPluginBase() {

    override val pluginName: String
        get() = appKey

    /**
     * Set to whatever URL the SDK reports on load, which may be null; onAdShow then passes an
     * empty string instead.
     */
    private var videoUrl: String? = ""

    var container: ViewGroup? = null
    var videoContainer: RelativeLayout? = null

    override fun load() {
        // Without a render container nothing is requested and no Request event is sent.
        render.container?.let { videoContainer ->
            this.videoContainer = RelativeLayout(context).apply {
                // This tag lets the next load find and remove this layout before adding a new one.
                setTag("BaiduPatchVideoNative")
            }
            // Drop a patch video container left over from an earlier load
            val preVideoContainer = videoContainer.findViewWithTag<View>("BaiduPatchVideoNative")
            if (preVideoContainer != null) {
                videoContainer.removeView(preVideoContainer)
            }
            // Fills the whole host container.
            videoContainer.addView(this.videoContainer, matchParent, matchParent)

            val patchVideoNative = PatchVideoNative(context, title, this.videoContainer, object : PatchVideoNative.IPatchVideoNativeListener {
                override fun onAdLoad(videoUrl: String?) {
                    Log.i(tag, "onAdLoad")
                    this@BaiduPatchVideoNative.videoUrl = videoUrl
                    onEvent(ADPluginEvent.RequestSuccess())
                }

                override fun playError() {
                    Log.i(tag, "PlayError")
                    // A play error hands control back to the render the same way a finished
                    // playback does.
                    render.onStart(this@BaiduPatchVideoNative)
                }

                override fun onAdClick() {
                    Log.i(tag, "onAdClick")
                    onEvent(ADPluginEvent.Click)
                }

                override fun onAdFailed(errorCode: Int, message: String?) {
                    Log.i(tag, "onAdFailed  errCode:$errorCode message:$message")
                    onEvent(ADPluginEvent.RequestFail("errCode: $errorCode message: $message"))
                }

                override fun playCompletion() {
                    Log.i(tag, "playCompletion")
                    render.onStart(this@BaiduPatchVideoNative)
                }

                override fun onAdShow() {
                    Log.i(tag, "onAdShow")
                    onEvent(ADPluginEvent.Impression)
                    // The lambda parameter videoContainer here is the render's outer container,
                    // not the tagged layout field.
                    val rendererContext = render.renderVideo(this@BaiduPatchVideoNative.videoUrl ?: "", videoContainer)
                    container = rendererContext.container
                    // Taps on the rendered view are reported as Click, in addition to the SDK's
                    // own onAdClick.
                    container?.setOnClickListener { onEvent(ADPluginEvent.Click) }
                }
            })

            val parameters = RequestParameters.Builder()
                    .setWidth(1280)
                    .setHeight(720)
                    .downloadAppConfirmPolicy(1)
                    .build()

            patchVideoNative.requestAd(parameters)
            onEvent(ADPluginEvent.Request)
        }
    }


    /**
     * Only container is set back to null; videoContainer keeps its reference after being detached.
     */
    override fun release() {
        super.release()
        container?.let { it.removeFromParent() }
        videoContainer?.let { it.removeFromParent() }
        container = null
    }
}
