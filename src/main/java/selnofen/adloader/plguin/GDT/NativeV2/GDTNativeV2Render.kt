/*
 * Rendering contract for GDTNativeV2: lay an ad into a container, optionally with a media view,
 * and return which views are clickable.
 */
package selnofen.adloader.plguin.GDT.NativeV2

import android.view.View
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import selnofen.adloader.render.RenderResultContext

interface GDTNativeV2Render : VideoADRender {
    fun renderAd(ad: NativeUnifiedADData, container: NativeAdContainer): RenderResultContext

    fun renderAdWithView(
        ad: NativeUnifiedADData, container: NativeAdContainer, view: View
    ): RenderResultContext
}
