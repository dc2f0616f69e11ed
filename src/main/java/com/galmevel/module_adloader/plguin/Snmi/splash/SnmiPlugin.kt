/*
 * Loads one splash ad through SnmiAdManager and renders it either as an image or as a video into
 * the container of a SnmiSplashRender, reporting lifecycle events to the ADPluginBase machinery.
 * load() requests ads, keeps the first item, emits Request, then RequestFail or RequestSuccess,
 * and renders on the main thread inside decideToShowAd. The stored item, the media player, the
 * click flag and the progress Disposable are shared by the render paths, click handling and the
 * show, hide and release calls. For video, Impression waits until the player reports the video
 * loaded, and clicks are ignored until then.
 */
package com.galmevel.module_adloader.plguin.Snmi.splash

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.galmevel.module_ad_snmi.SnmiAdManager
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import com.galmevel.module_ad_snmi.bean.SnmiRequstParams
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.custom.ADMediaPlayer
import selnofen.adloader.plguin.custom.ADMediaPlayerListener
import selnofen.adloader.render.ADRender
import selnofen.adloader.utils.VideoCache
import selnofen.adloader.utils.removeFromParent

/**
 * Holds the state of a single ad request; the accessor pairs below read and write the private
 * fields so that listeners and outside callers see the same values.
 */
class SnmiPlugin(private val context: Context,
                 private val appKey: String,
                 private val adUnit: ADUnit,
                 override val render: SnmiSplashRender) : ADPluginBase() {

    override val pluginName: String get() = appKey
    override val unit: ADUnit get() = adUnit

    private var container: ViewGroup? = null
    private var clickReported = false
    private var mediaPlayer: ADMediaPlayer? = null
    private var videoLoaded = false
    private var adItem :SnmiAdItem?=null
    private var logTag : String = "SnmiPlugin"
    /**
     * True only when a stored item exists and its adtype is "8", the same value that sends
     * renderByAdType down the video path; false while no item is stored.
     */
    override fun isSilent(): Boolean {
       return onImpression()?.let {
            return@let it.adData?.adtype=="8"
        }?:false
    }

    fun getRender2(): SnmiSplashRender {
        return render
    }

    /**
     * Returns the stored item, which stays null until onReceiveAd stores one; every render and
     * report step reads the item through this method.
     */
    fun onImpression(): SnmiAdItem? {
      return adItem
    }

    fun setAdItem(item: SnmiAdItem?) {
        adItem = item
    }

    fun setLogTag(tag: String) {
        logTag = tag
    }

    /**
     * Returns the current log tag, which the progress error handler uses as its tag.
     */
    fun onRequestSuccess()= logTag

    fun setClickReported(reported: Boolean) {
        clickReported = reported
    }
    /**
     * Returns whether a click has already been reported.
     */
    fun startTimeout() = clickReported

    /**
     * Returns the container taken from the last render result, which release() detaches.
     */
    fun cancelTimeout(): ViewGroup? {
        return container
    }

    fun setContainer(view: ViewGroup?) {
        container = view
    }


    /**
     * Absent titles become empty strings; the remaining fields come straight from the ad unit.
     */
    override fun load() {
        val requestParams = SnmiRequstParams(
            adUnit.title ?: "",
            adUnit.code,
            false,
            "",
            adUnit.unitId,
            adUnit.alias
        )
        onEvent(ADPluginEvent.Request)

        SnmiAdManager.instance.registerReceiver(context)
            .requestAdData(context, requestParams, object : SnmiAdManager.SnmiAdResponseListener {
                override fun onReceiveAd(adItems: ArrayList<SnmiAdItem>) {
                    // An empty list is reported as a failure and nothing is stored.
                    if (adItems.isEmpty()) {
                        onEvent(ADPluginEvent.RequestFail("data == null"))
                        return
                    }
                    // Only the first item is kept; any further items are dropped.
                    setAdItem(adItems[0])

                     onImpression()?: kotlin.run {
                        onEvent(ADPluginEvent.RequestFail("data == null"))
                        return
                    }

                       onEvent(ADPluginEvent.RequestSuccess())
                        //展示广告
                        when {
                            else -> {
                                // Rendering runs only inside the block handed to decideToShowAd. A
                                // null or empty adtype ends the block quietly, with no failure
                                // event and no render.
                                decideToShowAd {
                                    onImpression()!!.adData.adtype.let { adType ->
                                        if (adType.isNullOrEmpty()) return@let
                                        // Hops to the main dispatcher because both render paths
                                        // touch views and add layout listeners.
                                        GlobalScope.launch(Dispatchers.Main) {
                                            delay(0)
                                            onImpression()!!.let { item ->
                                                renderByAdType(item, onImpression()?.adData?.adtype ?: "")
                                            }
                                        }
                                    }

                                }
                            }
                        }

                }

                override fun onError(message: String?) {
                    onEvent(ADPluginEvent.RequestFail(message ?: ""))
                }
            })

    }


    /**
     * An adtype of "8" selects video rendering; every other value, including an empty string,
     * selects image rendering.
     */
    private fun renderByAdType(item: SnmiAdItem, s: String) {
        if (s == "8") {
            renderVideoAd(item)
        } else {
            renderImageAd(item)
        }
    }

    private fun renderImageAd(item: SnmiAdItem) {
        // Added before rendering so the first layout pass after the views are inserted records the
        // container coordinates and sends the show report. It removes itself first, so it fires
        // only once.
        val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                render.container?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                Log.e("adViewArea", "randerImage")
                onImpression()?.reportData?.buildReportCoordinate(render.container)
                item.reportAdShowEvent()
            }
        }
        render.container?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)

        //渲染图片
        val renderInfo = render.renderAdInView(item, render.container!!)
        // renderAdInView has already run at this point. With neither src nor icon, the pending
        // listener is removed so no show report goes out, and RenderFailed is emitted in place of
        // Impression.
        if (item.adData.src.isNullOrEmpty() && item.adData.icon.isNullOrEmpty()) {
            render.container?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            onEvent(ADPluginEvent.RenderFailed)
            return
        }
        container = renderInfo?.container
        renderInfo?.clickableViews?.forEach { v ->
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The splash is closed before the click is reported.
                    render.onSplashClosed()
                     reportAdClick(view)
                }

            })
        }

        onEvent(ADPluginEvent.Impression)
    }

    fun setMediaPlayer(player: ADMediaPlayer?) {
        mediaPlayer = player
    }
    fun getMediaPlayer():ADMediaPlayer?{
        return mediaPlayer
    }

    fun setVideoLoaded(loaded: Boolean) {
        videoLoaded = loaded
    }
    fun isVideoLoaded():Boolean = videoLoaded
    /**
     * A missing video source fails before any player is created. The player is created again on
     * each call and replaces any earlier reference without releasing it.
     */
    private fun renderVideoAd(item: SnmiAdItem) {
        if (item.adData?.src.isNullOrEmpty()) {
            onEvent(ADPluginEvent.RenderFailed)
            return
        }
        mediaPlayer = ADMediaPlayer(context)
        //渲染
        val renderInfo = render.renderAdWithMedia(item, mediaPlayer!!.container, render.container!!)

        mediaPlayer?.listener = object : ADMediaPlayerListener {
            // Impression, the coordinate report and the loaded report all wait for this callback,
            // and the render is told the video is ready only after them.
            override fun onVideoLoaded() {
                setVideoLoaded(true)
                Log.i(tag, "onVideoLoaded")
                Log.e("adViewArea", "renderVideo")

                onImpression()?.reportData?.buildReportCoordinate(render.container)
                onEvent(ADPluginEvent.Impression)
                onImpression()?.reportAdVideoLoadedEvent()
                render.onVideoReady(this@SnmiPlugin)
            }

            override fun onVideoStarted() {
                super.onVideoStarted()
                onImpression()?.reportAdVideoStartEvent()
                // The progress ticker starts once playback begins.
                startProgressCheck()
            }

            override fun onVideoCompleted() {
                Log.i(tag, "onVideoCompleted")
                    onImpression()?.reportAdVideoPreLoadCompleteEvent()
                render.onVideoFinished(this@SnmiPlugin)
            }

            override fun onVideoError(message: String, what: Int, extra: Int) {
                Log.i(tag, "onVideoError, message: $message")
                onEvent(ADPluginEvent.RenderFailed)
            }
        }

        // Playback starts from the callback that VideoCache gives, so it can begin after this
        // method has returned.
        VideoCache.cacheAndRun(item.adData.src!!) {
           getMediaPlayer()?.play(it)
        }

        container = renderInfo?.container
        renderInfo?.clickableViews?.forEach { v ->
            v.setOnClickListener({
                // A click before onVideoLoaded is dropped completely, with no click report.
                if(isVideoLoaded()){
                    reportAdClick(v)
                }
            })
        }

    }


    /**
     * Holds the one-second progress ticker; each start disposes the one held before.
     */
    private var progressDisposable: Disposable? = null

    fun stopProgressCheck(){
        Log.d("snmi_video_process", "stopProcessCheck")
        progressDisposable?.dispose()
    }

    fun setProgressDisposable(disposable: Disposable?) {
        progressDisposable = disposable
    }

    fun getProgressDisposable(): Disposable?  = progressDisposable

    /**
     * Updates the remaining time at once; with no player, duration falls back to -1 and position
     * to 0, so the render receives -1. The ticker runs only if the video is already playing.
     * middleReported is local, so every restart from onVideoStarted or show() begins with it
     * false.
     */
    private fun startProgressCheck(){
        Log.d("snmi_video_process", "startProgressCheck")
        var middleReported = false
        progressDisposable?.dispose()
        val duration = mediaPlayer?.videoView?.duration ?: -1
        val current = mediaPlayer?.videoView?.currentPosition ?: 0
        render.updateRemainingTime(this, (duration - current).toLong())
        if(mediaPlayer?.videoView?.isPlaying == true){
            progressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val duration = mediaPlayer?.videoView?.duration ?: -1
                    val current = mediaPlayer?.videoView?.currentPosition ?: 0
                    render.updateRemainingTime(this, (duration - current).toLong())
                    Log.d("snmi_video_process", duration.toString() + " --- " + current)
                    // report the midpoint once, when less than half of the video remains
                    if(duration > 0 && current > 0 && !middleReported && duration - current < duration/2){
                        middleReported = true
                        onImpression()?.reportAdVideoMiddleEvent()
                    }
                }, {
                    Log.e(onRequestSuccess(), "snmi_progressError",it)
                    progressDisposable?.dispose()
                })
        }
    }

     /**
      * The item's click report runs on every call, but ADPluginEvent.Click is emitted only for the
      * first click until release() clears the flag.
      */
     fun reportAdClick(view: View) {
       onImpression()?.loadAdClickEvent(view,context)

        // Report click event, only report once
        if (!clickReported) {
            onEvent(ADPluginEvent.Click)
            clickReported = true
            Log.d(logTag, "report onAdClick event")
        } else {
            Log.d(logTag, "already reported onAdClick event,ignore this time")
        }
    }

    /**
     * Detaches the rendered container, releases the player, clears the click flag and stops the
     * ticker. The item and the player reference stay set.
     */
    override fun release() {
        super.release()
        container?.removeFromParent(true)
        this.container = null
        this@SnmiPlugin.mediaPlayer?.release()
        clickReported = false

        stopProgressCheck()
    }

    /**
     * Pausing without stopping the ticker would let it go on sending stale remaining times.
     */
    override fun hide() {
        super.hide()
        mediaPlayer?.pause()
        stopProgressCheck()
    }

    override fun show() {
        super.show()
        mediaPlayer?.resume()
        // The ticker is restarted only when the player reports that playback has started, so an ad
        // that was never played does not begin counting.
        if (mediaPlayer?.started == true) {
            startProgressCheck()
        }
    }

}
