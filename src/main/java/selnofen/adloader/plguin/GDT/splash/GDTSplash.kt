/*
 * Wraps a GDT SDK splash ad as an ad plugin. load() creates a SplashAD that only fetches, and its
 * listener maps SDK callbacks to ADPluginEvent reports. When the ad loads, showing is routed
 * through decideToShowAd. Its action adds a transparent, full-size FrameLayout to render.container
 * and shows the ad inside it. The container and splashAD fields tie load to release, which
 * detaches the layout and drops both references.
 */
package selnofen.adloader.plguin.GDT.splash

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent
import selnofen.adloader.view.DownloadApkConfirmDialog
import selnofen.adloader.view.DownloadConfirmHelper
import android.util.Log

class GDTSplash(
    private val context: Context,
    private val appKey: String,
    override val unit: ADUnit,
    override val render: GDTSPlashRender
) : ADPluginBase() {

    override val pluginName: String get() = appKey

    var container: ViewGroup? = null
    var splashAD: SplashAD? = null

    override fun load() {
        // The context must be an Activity here; any other Context makes this cast throw
        // ClassCastException.
        splashAD = SplashAD(context as Activity, title, object : SplashADListener {
            override fun onADExposure() {
                Log.i(tag, "onADExposure")
                onEvent(ADPluginEvent.Impression)
            }

            // Dismissal is what tells the render that the splash is finished.
            override fun onADDismissed() {
                Log.i(tag, "onADDismissed")
                render.onSplashShown()
            }

            override fun onADPresent() {
                Log.i(tag, "onADPresent")
            }

            override fun onADLoaded(timestamp: Long) {
                splashAD?.setDownloadConfirmListener(object : DownloadConfirmListener {
                    override fun onDownloadConfirm(
                        activity: Activity?,
                        scene: Int,
                        infoUrl: String?,
                        callBack: DownloadConfirmCallBack?
                    ) {
                        DownloadApkConfirmDialog(activity, DownloadConfirmHelper.resolveInfoUrl(infoUrl), callBack).show()
                    }
                })

                Log.i(tag, "onADLoaded p0:$timestamp")
                onEvent(ADPluginEvent.RequestSuccess())

                // The -1 values mean MATCH_PARENT for both width and height. If render.container
                // is null, the layout stays unattached but is still handed to showAd.
                decideToShowAd(showAd = {
                    val layout = FrameLayout(context)
                    layout.setBackgroundColor(Color.parseColor("#00000000"))
                    render.container?.addView(layout, -1, -1)
                    container = layout
                    splashAD?.showAd(container)
                })
            }

            override fun onNoAD(adError: AdError?) {
                // A null adError yields "onNoAD error(code: null,  msg:null)", and the same text
                // goes to both the log and the RequestFail event.
                val message = "onNoAD error(code: ${adError?.errorCode},  msg:${adError?.errorMsg})"

                Log.i(tag, message)
                onEvent(ADPluginEvent.RequestFail(message))
            }

            override fun onADClicked() {
                Log.i(tag, "onADClicked")
                onEvent(ADPluginEvent.Click)
            }

            // Countdown ticks are ignored.
            override fun onADTick(timeLeft: Long) {
            }

        })
        // Fetches without showing, so the ad appears only later, through the showAd call in
        // onADLoaded.
        splashAD?.fetchAdOnly()

        onEvent(ADPluginEvent.Request)
    }

    override fun show() {}

    /**
     * Removes the layout added in onADLoaded from its parent, so no empty overlay is left in the
     * render's container.
     */
    override fun release() {
        super.release()

        container?.removeFromParent()
        container = null

        splashAD = null
    }
}
