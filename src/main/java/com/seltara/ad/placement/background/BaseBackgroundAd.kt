/*
 * Base for background AdEvents. Its init builds AdParams from the unit, ad id and provider, with
 * page "app" and type "feed". It also keeps the shared FeedsAdDataBean for subclasses.
 */
package com.seltara.ad.placement.background

import com.seltara.ad.bean.FeedsAdDataBean
import com.seltara.ad.common.AdEvent
import com.seltara.ad.common.AdManager
import com.seltara.ad.common.AdParams
import com.seltara.ad.common.AdRequestTimeManager
import com.seltara.ad.protocol.AdBeanX

/**
 * 后台广告请求的基类
 */
abstract class BaseBackgroundAd(
    unitsBean: AdBeanX.ConfigsBean.AdBean.UnitsBean,
    adId: Int,
    provider: Int,
    feedsAdDataBean: FeedsAdDataBean
) : AdEvent() {
    protected var mFeedsAdDataBean: FeedsAdDataBean? = null

    init {
        val adParams = AdParams()
        adParams.setUnitsBean(unitsBean)
            .setPage("app")
            .setProvider(provider)
            .setAdId(adId)
            .setType("feed")
        // The wait-time lookup reads page, type and provider back from adParams, so the setters
        // above must run first.
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.page, adParams.type, adParams.provider)))
        setAdParams(adParams)
        mFeedsAdDataBean = feedsAdDataBean
    }
}
