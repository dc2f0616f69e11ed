package com.selnofen.adloader.loader

import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.ADProvider
import selnofen.adloader.model.ADUnit
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

/**
 * An [ADLoader] for banners that stay on screen: once a unit is shown (or the next one fails while
 * one is shown), it moves on to the group's next unit after the shown unit's refresh seconds,
 * starting again from the first after the last. A unit with no refresh seconds stays.
 */
open class LoopADLoader(activity: FragmentActivity?, config: ADConfig, pluginFactory: (provider: ADProvider, unit: ADUnit) -> ADPlugin?) :
    ADLoader(activity, config, pluginFactory) {

    private val handler = Handler(Looper.getMainLooper())

    private val loopRunnable = Runnable {
        if (available && validUnits.isNotEmpty()) {
            unitIndex = (unitIndex + 1) % validUnits.size
            tryLoadCurrentUnit()
        }
    }

    override fun onEvent(plugin: ADPlugin, event: ADPluginEvent) {
        super.onEvent(plugin, event)
        val shown = event is ADPluginEvent.Impression
        val failedWhileShown = (event is ADPluginEvent.RequestFail || event is ADPluginEvent.RenderFailed) && currentExposedPlugin != null
        if (shown || failedWhileShown) {
            handler.removeCallbacks(loopRunnable)
            val seconds = currentExposedPlugin?.unit?.refreshSeconds ?: 0
            if (seconds > 0) {
                handler.postDelayed(loopRunnable, seconds * 1000L)
            }
        }
    }

    override fun destroy() {
        handler.removeCallbacks(loopRunnable)
        super.destroy()
    }
}
