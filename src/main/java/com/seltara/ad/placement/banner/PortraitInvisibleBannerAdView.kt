package com.seltara.ad.placement.banner

import android.content.Context
import android.widget.FrameLayout

/****
 * 首页隐藏横幅: the home page's banner slot (page "home", type "hide_banner") loaded in a view that
 * MainActivity keeps invisible; the loading, refresh and reports are PortraitClosableBannerAdView's.
 */
class PortraitInvisibleBannerAdView(context: Context) : FrameLayout(context) {
    private val banner = PortraitClosableBannerAdView(context)

    fun setPage(page: String) {
        banner.page = page
    }

    fun setType(type: String) {
        banner.type = type
    }

    fun init() {
        addView(banner)
    }

    fun start() = banner.start()

    fun stop() = banner.stop()

    fun destroy() = banner.destroy()
}
