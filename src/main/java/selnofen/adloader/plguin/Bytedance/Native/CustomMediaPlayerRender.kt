/*
 * Video render hook for Bytedance feed ads. renderAd lays out the ad and the player view in a
 * container. By default it returns null, so the binder registers nothing for clicks.
 */
package selnofen.adloader.plguin.Bytedance.Native

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext

interface CustomMediaPlayerRender : VideoADRender {

    // override for provide custom rendering
    fun renderAd(
        ttFeedAd: TTFeedAd,
        viewGroup: ViewGroup,
        playerView: View,
        bitmapRatio: Double?
    ): RenderResultContext? {
        return null
    }

}
