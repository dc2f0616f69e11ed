package com.galmevel.module_adloader.plguin.Snmi.splash

import android.view.View
import android.view.ViewGroup
import com.galmevel.module_ad_snmi.bean.SnmiAdItem
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext
import selnofen.adloader.render.SplashRender

/**
 * Implementations must satisfy both the video ad and splash render contracts.
 */
interface SnmiSplashRender : VideoADRender, SplashRender {

    /**
     * Implementations must supply this; unlike the media variant, it always returns a non-null
     * result.
     */
    fun renderAdInView(upload: SnmiAdItem, room: ViewGroup): RenderResultContext

    // Renders nothing unless an implementation supplies its own media layout
    fun renderAdWithMedia(upload: SnmiAdItem, mediaView: View, viewGroup: ViewGroup): RenderResultContext? {
        return null
    }

    // The snmi video's countdown, load and end: presenters showing snmi override what they use
    fun updateRemainingTime(plugin: ADPlugin, expectedShowTime: Long) {}

    fun onVideoReady(plugin: ADPlugin) {}

    fun onVideoFinished(plugin: ADPlugin) = onComplete(plugin)
}
