/*
 * Loads one express ad through the ByteDance open ad SDK for a background slot, sized to a 345 by
 * 245 area scaled by a density ratio. requestAd builds the AdSlot, reports the request to
 * AdManager, and starts the load on a TTAdNative taken from TTAdManagerHolder. The listener
 * captures the local requestTime to report the elapsed milliseconds. On success it stores the
 * first ad on the FeedsAdDataBean and calls onSucceed(index); otherwise it calls onFailed(index).
 */
package com.seltara.ad.placement.background

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.galmevel.common.util.DensityUtil
import com.galmevel.common.util.log2
import com.seltara.ad.AdEnvironment
import com.seltara.ad.TTAdManagerHolder
import com.seltara.ad.bean.FeedsAdDataBean
import com.seltara.ad.common.AdManager
import com.seltara.ad.debug.utils.AdLog
import com.seltara.ad.protocol.AdBeanX

/**
 * @Description:    Background
 */
class TTBackgroundNativeExpressAd(
    unitsBean: AdBeanX.ConfigsBean.AdBean.UnitsBean,
    index: Int,
    feedsAdDataBean: FeedsAdDataBean
) : BaseBackgroundAd(unitsBean, index, 6, feedsAdDataBean) {
    private val TAG = "TTBackgroundNativeExpressAd"

    override fun requestAd(index: Int) {
        // The ratio of current density to application density scales both sides; for example, a
        // ratio of 2 gives 690 by 490.
        val densityLever = DensityUtil.currentDensity / DensityUtil.applicationDensity
        val widthPx = 345f * densityLever
        val heightPx = 245f * densityLever

        val requestTime = System.currentTimeMillis()
        val builder = AdSlot.Builder()
        // Without a placement id in the params, a fixed code id is used; the same width and height
        // are given as the express size and, truncated to Int, as the image size.
        val adSlot = builder
            .setCodeId(adParams.placementId ?: "945080832")
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(widthPx, heightPx)
            .setImageAcceptedSize(widthPx.toInt(), heightPx.toInt())
            .build()
        "TTBackgroundNativeExpressAd start load".log2(TAG)

        AdManager.get().reportAdEventRequest(adParams)

        val listener = object : TTAdNative.NativeExpressAdListener {

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {

                "TTBackgroundNativeExpressAd onLoadSuccess, ads.size == ${ads?.size}".log2(TAG)
                // A null or empty list is routed through onError, so it is reported as a failure
                // with elapsed time and ends in onFailed.
                if (ads == null || ads.isEmpty()) {
                    onError(0, "error")
                    AdLog.e(TAG, adParams, "onFeedAdLoad", "ads is empty")
                    return
                }
                // Success is reported only once the list is known to be non-empty.
                val requestEnd = System.currentTimeMillis()
                AdManager.get()
                    .reportAdEventRequestSuccess(adParams, requestEnd - requestTime)

                // Only the first ad is used, matching setAdCount(1).
                val mTTFeedAd = ads[0]
                mTTFeedAd.setCanInterruptVideoPlay(true)

                // When the bean is null, the ad is not stored, but onSucceed is still called.
                mFeedsAdDataBean?.let {
                    it.setmTTNativeExpressAd(mTTFeedAd)
                }

                onSucceed(index)
            }

            // Also called directly from onNativeExpressAdLoad for an empty result.
            override fun onError(code: Int, message: String?) {
                val requestEnd = System.currentTimeMillis()
                AdManager.get().reportAdEventRequestFail(adParams, requestEnd - requestTime)
                onFailed(index)
                AdLog.e(TAG, adParams, "onError", code, message ?: "")
            }
        }
        TTAdManagerHolder.getInstance(AdEnvironment.getInstance().context)
            .createAdNative(AdEnvironment.getInstance().context)
            .loadNativeExpressAd(adSlot, listener)

    }
}
