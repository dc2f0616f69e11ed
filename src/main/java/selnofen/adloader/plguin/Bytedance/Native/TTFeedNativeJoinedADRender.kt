/*
 * Joins the custom-player and video render contracts with callbacks for progress, remaining
 * display time and drawing a feed ad into a container.
 */
package selnofen.adloader.plguin.Bytedance.Native

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext

interface TTFeedNativeJoinedADRender : CustomMediaPlayerRender, VideoADRender {
    fun updateProgress(time: Long, totalPlayTime: Int)
    fun updateRemainingTime(plugin: ADPlugin, expectedShowTime: Long)
    fun renderFeedAd(ttFeedAd: TTFeedAd, container: ViewGroup): RenderResultContext
}
