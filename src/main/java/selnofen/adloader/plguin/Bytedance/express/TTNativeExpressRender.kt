/*
 * Supplies the express ad size used when loading and wraps the rendered SDK view before it is
 * stored.
 */
package selnofen.adloader.plguin.Bytedance.express

import android.util.Size
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import selnofen.adloader.plguin.GDT.NativeV2.VideoADRender

interface TTNativeExpressRender:VideoADRender {
    fun getAdSize(): Size
    fun wrapAdView(ad: TTNativeExpressAd, adView: View):View?
}
