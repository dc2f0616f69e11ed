package selnofen.adloader.plguin.GDT.NativeV2

import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.render.ADRender

/**
 * Defaults to unmuted autoplay and no-op playback callbacks, so implementers override only what
 * they use.
 */
interface VideoADRender : ADRender {
    override val isAutoPlayMuted: Boolean
        get() = false

    override fun onStart(plugin: ADPlugin) {}

    override fun onProgress(plugin: ADPlugin, millSec: Long) {

    }

    override fun onComplete(plugin: ADPlugin) {}
}
