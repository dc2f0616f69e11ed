/*
 * Plays a Bytedance feed ad's custom video in an ADMediaPlayer and reports playback back to the ad
 * SDK. bindRender installs the player listener, so player events fired before it is called do not
 * reach this code. It then asks the render to lay out the ad and registers the returned views for
 * clicks. Each player callback is reported to the TTFeedAd's customVideo, logged, and forwarded to
 * the caller's playerListener. Load and error also raise plugin events.
 */
package selnofen.adloader.plguin.Bytedance.Native

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.custom.ADMediaPlayer
import selnofen.adloader.plguin.custom.ADMediaPlayerListener
import selnofen.adloader.render.RenderResultContext

class TTFeedMediaPlayerBinder(
    val context: Context,
    val render: CustomMediaPlayerRender,
    val plugin: ADPluginBase,
    val ttFeedAd: TTFeedAd,
    val playerListener: ADMediaPlayerListener,
    val adListener: TTNativeAd.AdInteractionListener
) {

    val tag = "CustomTTFeedRender-ADLoader"
    /**
     * Owned by this binder: its container is handed to the render as the player view, and stop()
     * releases it.
     */
    val player = ADMediaPlayer(context)

    fun loadVideo() {
        // The URL comes straight from the ad's customVideo, so there is no check here for a
        // missing URL.
        val customVideo = ttFeedAd.customVideo
        val videoUrl = customVideo.videoUrl
        player.play(videoUrl)
    }

    fun pause() {
        player.resume()
    }

    fun resume() {
        player.pause()
    }

    fun stop() {
        player.release()
    }

    fun bindRender(renderContainer: ViewGroup, bitmapRatio: Double? = null): RenderResultContext? {

        player.listener = (object : ADMediaPlayerListener {

            // Video load counts as the impression and completes rendering for the plugin before
            // the caller's listener is told.
            override fun onVideoLoaded() {
                plugin.onEvent(ADPluginEvent.Impression)
                render.onComplete(plugin)
                Log.i(tag, "onVideoLoaded")
                playerListener.onVideoLoaded()
            }

            override fun onVideoStarted() {
                super.onVideoStarted()
                Log.i(tag, "onVideoStart")
                ttFeedAd.customVideo.reportVideoAutoStart()
                ttFeedAd.customVideo.reportVideoStart()
                playerListener.onVideoStarted()
            }

            override fun onVideoCompleted() {
                Log.i(tag, "onVideoCompleted")
                ttFeedAd.customVideo.reportVideoFinish()
                playerListener.onVideoCompleted()
            }

            override fun onVideoStopped() {
                // A null videoView reports position 0 to the SDK; the same fallback is used for
                // pause, resume and error.
                val currentPosition = player.videoView?.currentPosition ?: 0
                Log.i(tag, "onVideoStop  $currentPosition")
                ttFeedAd.customVideo.reportVideoBreak(currentPosition)
                playerListener.onVideoStopped()
            }

            override fun onVideoPaused() {
                super.onVideoPaused()
                val currentPosition = player.videoView?.currentPosition ?: 0
                Log.i(tag, "onVideoPause  $currentPosition")
                ttFeedAd.customVideo.reportVideoPause(currentPosition)
                playerListener.onVideoPaused()
            }

            override fun onProgress(position: Long, duration: Long) {
                super.onProgress(position, duration)
                Log.e(
                    "onProgressChange ",
                    "" + position.toString() + " _ " + duration.toString()
                )
                playerListener.onProgress(position, duration)
            }

            override fun onVideoResumed() {
                super.onVideoResumed()
                val currentPosition = player.videoView?.currentPosition ?: 0
                Log.i(tag, "onVideoResume  $currentPosition")
                ttFeedAd.customVideo.reportVideoContinue(currentPosition)
                playerListener.onVideoResumed()
            }

            // Errors are reported to the SDK with the current position and both codes, and they
            // mark the plugin's render as failed.
            override fun onVideoError(message: String, errorCode: Int, detailCode: Int) {
                val currentPosition = player.videoView?.currentPosition ?: 0
                ttFeedAd.customVideo.reportVideoError(currentPosition, errorCode, detailCode)
                plugin.onEvent(ADPluginEvent.RenderFailed)
                playerListener.onVideoError(message, errorCode, detailCode)
            }

        })

        // The player's container is passed as the player view, so the render decides where the
        // video sits in renderContainer.
        val resultContext = render.renderAd(
            ttFeedAd, renderContainer, player.container, bitmapRatio
        )
        resultContext?.let { renderResultContext ->
            renderResultContext.container?.apply {
                // Views are registered only when the render returns a context with a container.
                // The same clickable list is passed as both the click views and the creative
                // views, and adListener receives the interactions.
                ttFeedAd.registerViewForInteraction(
                    this,
                    renderResultContext.clickableViews,
                    renderResultContext.clickableViews,
                    adListener
                )
            }
        }

        // Returns the render's result unchanged, or null when the render provides none.
        return resultContext
    }

}
