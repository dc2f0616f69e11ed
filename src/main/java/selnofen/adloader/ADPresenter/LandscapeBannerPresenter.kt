/*
 * Extends the portrait banner presenter with an auto-finish countdown. Once an ad from any of the
 * three render paths is drawn, or is reported exposed, a main-looper handler calls
 * countdownListener.onCountdownFinish after countDown milliseconds. Starting the presenter or
 * clicking skip removes the pending callback. Each new start clears the earlier one first, so at
 * most one countdown is pending.
 */
package selnofen.adloader.ADPresenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.NativeResponse
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.render.CountdownListener
import selnofen.adloader.render.RenderResultContext

class LandscapeBannerPresenter(
        private val countdownListener: CountdownListener,
        private val countDown: Long,
        private val container2: ViewGroup?,
        skipListener: View.OnClickListener)
    : PortraitBannerPresenter(container2, skipListener) {

    private var handler: Handler? = null

    override fun onStart() {
        super.onStart()
        cancelCountdown()
    }

    override fun onSkipClick(view: View) {
        super.onSkipClick(view)
        cancelCountdown()
    }

    /**
     * Exposes the constructor's container2 as the container property inherited from the portrait
     * presenter.
     */
    override val container get() = container2

    /**
     * Does nothing, so the plugin-start callback neither cancels nor starts the countdown.
     */
    override fun onStart(plugin: ADPlugin) {

    }

    var countdownTask = object:Runnable {
        override fun run() {
            countdownListener.onCountdownFinish()
        }
    }

    /**
     * Exposure restarts the countdown. For example, with countDown 5000, a render at 0 ms and
     * exposure at 1000 ms move the finish from 5000 ms to 6000 ms.
     */
    override fun onExposed() {
        super.onExposed()
        startCountdown()
    }

    override fun renderAd(mGDTUnified: NativeUnifiedADData, gdtParent: NativeAdContainer): RenderResultContext {
        // The portrait layout is built first, and the countdown starts only after it returns.
        val renderResultContext = super<PortraitBannerPresenter>.renderAd(mGDTUnified, gdtParent)
        startCountdown()
        return renderResultContext
    }

    override fun renderAdWithView(mGDTUnified: NativeUnifiedADData, gdtParent: NativeAdContainer, mediaView: View): RenderResultContext {
        val renderResultContext = super<PortraitBannerPresenter>.renderAdWithView(mGDTUnified, gdtParent, mediaView)
        startCountdown()
        return renderResultContext
    }

    override fun renderNative(parent: ViewGroup, nativeAd: NativeResponse): RenderResultContext {
        val renderResultContext = super<PortraitBannerPresenter>.renderNative(parent, nativeAd)
        startCountdown()
        return renderResultContext
    }

    private fun startCountdown() {
        Log.i(name, "startTime, countDown:$countDown")
        // Clears any pending finish on the previous handler before a new handler replaces it;
        // without this, two finishes could fire.
        handler?.removeCallbacksAndMessages(null)
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed(countdownTask, countDown)
    }

    private fun cancelCountdown() {
        handler?.removeCallbacksAndMessages(null)
    }
}
