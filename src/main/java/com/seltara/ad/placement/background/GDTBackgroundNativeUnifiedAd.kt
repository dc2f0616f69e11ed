/*
 * Requests one native unified ad from the qq.e ad SDK for a background slot and passes the result
 * to the shared FeedsAdDataBean. requestAd notes the start time, reports the request to AdManager,
 * then starts an asynchronous load whose listener reports success or failure with the elapsed
 * milliseconds. It then calls onSucceed(index) or onFailed(index).
 */
package com.seltara.ad.placement.background

import com.seltara.ad.AdEnvironment
import com.seltara.ad.bean.FeedsAdDataBean
import com.seltara.ad.common.AdManager
import com.seltara.ad.debug.utils.AdLog
import com.seltara.ad.protocol.AdBeanX
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError

/**
 * @Description:    BackgroundForAll
 */
class GDTBackgroundNativeUnifiedAd(
    unitsBean: AdBeanX.ConfigsBean.AdBean.UnitsBean,
    index: Int,
    feedsAdDataBean: FeedsAdDataBean
) : BaseBackgroundAd(unitsBean, index, 2, feedsAdDataBean) {
    private val TAG = "GDTBackgroundNativeExpressAd"
    /**
     * Set in requestAd before the load starts, and read by the listener. For example, a start of
     * 1000 and an end of 1350 reports 350 ms.
     */
    private var requestStart: Long = 0
    private var requestEnd: Long = 0

    override fun requestAd(index: Int) {
        requestStart = System.currentTimeMillis()
        initGDTUnifiedAd(index)
        AdLog.i(TAG, "initGDTAd index =$index")
    }

    /**
     * @Description: 广点通feedsad
     */
    private fun initGDTUnifiedAd(index: Int) {
        // Reported before the loader is built, so each attempt is counted even when the SDK later
        // returns no ad.
        AdManager.get().reportAdEventRequest(adParams)

        val adListener = object : NativeADUnifiedListener {
            override fun onADLoaded(list: List<NativeUnifiedADData>) {
                AdLog.i(TAG, "onADLoaded!")
                requestEnd = System.currentTimeMillis()

                // An empty result is reported and handled the same way as onNoAD.
                if (list.isEmpty()) {
                    AdLog.e(TAG, adParams, "onADLoaded", "list is empty")
                    AdManager.get().reportAdEventRequestFail(adParams, requestEnd - requestStart)
                    onFailed(index)
                    return
                }

                // Only the first entry is used, because loadData(1) asks for a single ad.
                val nativeUnifiedADData = list[0]
                // Three-image ads are rejected: reported as failed, passed to onFailed, and
                // destroyed because they are stored nowhere.
                if (nativeUnifiedADData.adPatternType == AdPatternType.NATIVE_3IMAGE) {
                    AdManager.get().reportAdEventRequestFail(adParams, requestEnd - requestStart)
                    onFailed(index)
                    nativeUnifiedADData.destroy()
                    AdLog.e(TAG, adParams, "onADLoaded", "ad type is NATIVE_3IMAGE!!!!")
                    return
                }

                AdManager.get().reportAdEventRequestSuccess(adParams, requestEnd - requestStart)
                // Stored before onSucceed, so whatever reacts to onSucceed already finds the ad on
                // the bean.
                mFeedsAdDataBean!!.gdtUnifiedAd = nativeUnifiedADData
                onSucceed(index)
            }

            override fun onNoAD(adError: AdError) {
                requestEnd = System.currentTimeMillis()
                AdManager.get().reportAdEventRequestFail(adParams, requestEnd - requestStart)
                onFailed(index)
                AdLog.e(TAG, adParams, "onNoAD", adError)
            }

        }

        // Falls back to a fixed placement id when the params carry none.
        val placementId = adParams.placementId ?: "3091404229636478"
        NativeUnifiedAD(
            AdEnvironment.getInstance().context,
            placementId,
            adListener
        ).loadData(1)
    }
}
