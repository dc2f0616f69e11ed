/*
 * Contract for rendering a Baidu patch video from its URL into a container, plus string constants
 * for media types.
 */
package selnofen.adloader.plguin.Baidu.BaiduPatchVideoNative

import android.view.ViewGroup
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext

interface BaiDuPatchVideoNativeRender : VideoADRender {
    fun renderVideo(url: String, videoContainer: ViewGroup): RenderResultContext

    companion object {
        val videoType = "video"
        val normalType = "normal"
        val gifType = "gif"
    }
}
