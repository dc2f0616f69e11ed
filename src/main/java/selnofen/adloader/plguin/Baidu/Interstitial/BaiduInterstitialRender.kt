/*
 * Interstitial render hooks; by default params are -1 by -1 and the container callback does
 * nothing.
 */
package selnofen.adloader.plguin.Baidu.Interstitial

import android.widget.RelativeLayout
import selnofen.adloader.render.ADRender

interface BaiduInterstitialRender : ADRender {
    fun getParams(): BaiduInterstitialParams = BaiduInterstitialParams()
    fun setContainerLayout(baiduRootViewGroup: RelativeLayout) {}
}
