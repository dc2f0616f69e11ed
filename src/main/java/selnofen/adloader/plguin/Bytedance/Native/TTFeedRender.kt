/*
 * Declares the rendering contract for Bytedance feed ads: draw a TTFeedAd into a container and
 * return the render result.
 */
package selnofen.adloader.plguin.Bytedance.Native

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext

interface TTFeedRender : CustomMediaPlayerRender, VideoADRender {
    fun renderAd(feedAd: TTFeedAd, container: ViewGroup): RenderResultContext
}
