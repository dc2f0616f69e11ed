/*
 * Render contract for custom ads built on VideoADRender: renderImage is required, and renderVideo
 * defaults to a RenderResultContext made from null and an empty list.
 */
package selnofen.adloader.plguin.custom

import android.view.View
import android.view.ViewGroup
import selnofen.adloader.model.ADCustom
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext

interface CustomRender: VideoADRender {
    fun renderVideo(custom: ADCustom, mediaView: View, viewGroup: ViewGroup): RenderResultContext {
        return RenderResultContext(null, emptyList())
    }

    fun renderImage(custom: ADCustom, viewGroup: ViewGroup): RenderResultContext
}
