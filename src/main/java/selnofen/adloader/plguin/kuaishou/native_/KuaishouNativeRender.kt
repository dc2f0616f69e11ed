/*
 * This is the contract the native plugin calls to draw an ad. Each call returns the container and
 * clickable views that the plugin then registers for interaction.
 */
package selnofen.adloader.plguin.kuaishou.native_

import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsNativeAd
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender
import selnofen.adloader.render.RenderResultContext

/**
 * 快手自渲染广告展示
 * */
interface KuaishouNativeRender: VideoADRender {
    fun renderNative(ad: KsNativeAd, container: ViewGroup): RenderResultContext
    fun renderVideo(ad: KsNativeAd, container: ViewGroup, adView: View): RenderResultContext
}
