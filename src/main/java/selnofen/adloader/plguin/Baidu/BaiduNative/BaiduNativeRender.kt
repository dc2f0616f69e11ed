/*
 * Contract a host implements to lay out a Baidu native ad and return its container and clickable
 * views.
 */
package selnofen.adloader.plguin.Baidu.BaiduNative

import android.view.ViewGroup
import com.baidu.mobads.sdk.api.NativeResponse
import selnofen.adloader.render.ADRender
import selnofen.adloader.render.RenderResultContext

interface BaiduNativeRender : ADRender {
    fun renderNative(
            container: ViewGroup,
            nativeAd: NativeResponse
    ): RenderResultContext
}
