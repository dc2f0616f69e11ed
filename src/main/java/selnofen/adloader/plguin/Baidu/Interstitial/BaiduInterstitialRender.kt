package selnofen.adloader.plguin.Baidu.Interstitial

import android.widget.RelativeLayout
import selnofen.adloader.render.ADRender

interface BaiduInterstitialRender : ADRender {
    val params: BaiduInterstitialParams
        get() = BaiduInterstitialParams()
    fun setContainerLayout(baiduRootViewGroup: RelativeLayout) {}
}
