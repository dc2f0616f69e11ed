/*
 * Callbacks a video ad plugin reports to its render; every default does nothing and playback is
 * unmuted.
 */
package selnofen.adloader.plguin.GDT.NativeV2

import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.render.ADRender

interface VideoADRender : ADRender {
    fun isAutoPlayMuted(): Boolean = false

    fun onStart(plugin: ADPlugin) {}

    fun onProgress(plugin: ADPlugin, millSec: Long) {

    }

    fun onComplete(plugin: ADPlugin) {}
}
