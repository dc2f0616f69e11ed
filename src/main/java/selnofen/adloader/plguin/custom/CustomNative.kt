/*
 * Plugin that renders a direct-delivery ad from the unit's custom data into the render's
 * container, as video when refreshInterval is 2 or as an image when it is 1. load checks the
 * container and the custom data, then posts rendering to the main thread. renderCustom builds the
 * views through CustomRender, reports an impression and the show URLs, and wires click reporting.
 * For video, an ADMediaPlayer plays imageUrl; hide and show pause and resume it.
 */
package selnofen.adloader.plguin.custom

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import selnofen.adloader.LoaderConfig
import selnofen.adloader.model.ADCustom
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPluginBase
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.render.ADRender
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.utils.removeFromParent

class CustomNative(private val context: Context,
                   private val appKey: String,
                   override val unit: ADUnit,
                   override val render: CustomRender): ADPluginBase() {

    override val pluginName: String get() = appKey
    /**
     * Silent exactly for video units.
     */
    override fun isSilent(): Boolean = unit.custom?.refreshInterval == 2

    var renderContainer: ViewGroup ?= null
    var mediaPlayer: ADMediaPlayer ?= null

    override fun load() {
        onEvent(ADPluginEvent.Request)

        if (render.container == null) {
            onEvent(ADPluginEvent.RequestFail("render参数错误，无renderContainer"))
            return
        }

        val custom = unit.custom
        if (custom == null) {
            onEvent(ADPluginEvent.RequestFail("广告单元无直投数据"))
            return
        }

        // Rendering is dispatched to the main thread and runs after load() returns.
        GlobalScope.launch(Dispatchers.Main) {
            delay(0.1.toLong())
            renderCustom(custom)
        }
    }

    override fun release() {
        super.release()
        renderContainer?.removeFromParent(true)
        renderContainer = null
        mediaPlayer?.release()
    }

    override fun hide() {
        super.hide()
        // Pausing stores the position that resumes playback after the view prepares again.
        mediaPlayer?.pause()
    }

    override fun show() {
        super.show()
        mediaPlayer?.resume()
    }

    private fun renderCustom(custom: ADCustom) {
        var renderContext: RenderResultContext

        when(custom.refreshInterval) {
            2 -> {
                mediaPlayer = ADMediaPlayer(context)

                // A video unit without a URL fails before any impression is reported.
                if (custom.imageUrl.isNullOrEmpty()) {
                    onEvent(ADPluginEvent.RenderFailed)
                    return
                }

                // The render places the player's container inside render.container, which load()
                // already checked for null.
                renderContext = render.renderVideo(custom, mediaPlayer!!.container, render.container!!)

                mediaPlayer?.play(custom.imageUrl!!)
                // Assigned after play(); each callback reads the listener field when it fires.
                mediaPlayer?.listener = object : ADMediaPlayerListener {
                    override fun onVideoLoaded() {
                        Log.i(tag, "onVideoLoaded")
                        render.onComplete(this@CustomNative)
                    }

                    // Playback finishing calls render.onStart.
                    override fun onVideoCompleted() {
                        Log.i(tag, "onVideoCompleted")
                        render.onStart(this@CustomNative)
                    }

                    override fun onVideoError(message: String, what: Int, extra: Int) {
                        Log.i(tag, "onVideoError, message: $message")
                        // Player errors surface as RenderFailed, possibly after the impression
                        // below was already sent.
                        onEvent(ADPluginEvent.RenderFailed)
                    }
                }
            }
            1 -> {
                renderContext = render.renderImage(custom, render.container!!)

                Log.i(tag, "custom.showReportUrls: ${custom.showReportUrls()}")
            }

            else -> {
                // Any other refreshInterval, null included, fails without an impression.
                onEvent(ADPluginEvent.RenderFailed)
                return
            }
        }
        // Sent once the views are built, before any video has loaded.
        onEvent(ADPluginEvent.Impression)
        LoaderConfig.instance.customAdBusiness?.reportShow(custom.showReportUrls())

        renderContainer = renderContext.container
        val adViews = renderContext.clickableViews

        // Each clickable view reports linkUrl with width, then the click URLs, then emits Click.
        adViews.forEach { adView ->
            adView.setOnClickListener {
                LoaderConfig.instance.customAdBusiness?.reportClick(custom.linkUrl, custom.width, context)
                Log.i(tag, "custom.clickReportUrls: ${custom.clickReportUrls()}")
                LoaderConfig.instance.customAdBusiness?.reportClickUrls(custom.clickReportUrls())

                onEvent(ADPluginEvent.Click)
            }
        }
    }
}

/**
 * Copies imageUrls and appends iconUrl when non-empty; e.g. imageUrls [a, b] and iconUrl c give
 * [a, b, c]; both null give an empty list.
 */
fun ADCustom.showReportUrls(): List<String> {
    val showReportUrls = ArrayList<String>(this.imageUrls ?: emptyList())
    this.iconUrl?.let {
        if (it.isNotEmpty()) {
            showReportUrls.add(it)
        }
    }

    return showReportUrls
}

/**
 * trackingUrls followed by brand when it is non-empty; both null give an empty list.
 */
fun ADCustom.clickReportUrls(): List<String> {
    val clickReportUrls = ArrayList<String>(this.trackingUrls ?: emptyList())
    this.brand?.let {
        if (it.isNotEmpty()) {
            clickReportUrls.add(it)
        }
    }

    return clickReportUrls
}
