/*
 * Callbacks an ADLoader sends to its observers. Only loadFailed must be implemented, and
 * willDestroy just logs by default.
 */
package selnofen.adloader.loader

import android.util.Log

import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

interface ADLoaderObserver {
    fun loadFailed(loader: ADLoader)
    fun trackEvent(loader: ADLoader, event: ADPluginEvent, plugin: ADPlugin) {}
    fun willDestroy(loader: ADLoader) {
        Log.i(loader.tag, "willDestroy..... ")
    }
}
