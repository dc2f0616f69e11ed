/*
 * Builds a MultiAdRequest with a 5000 timeout value from the ad units configured for one ad id,
 * and reports the chosen channel's ad data to an OnAdRequestListener. request() creates a fresh
 * FeedsAdDataBean and MultiAdRequest, registers failure and success handlers, turns the units into
 * AdEvent objects through fillFeedsAdEvents, and then starts with requestFirstAd. Both handlers
 * read isPerfectResponse, prefectProvider and prefectUnitId from the same MultiAdRequest. They
 * build the result from the shared FeedsAdDataBean that every event was given.
 */
package com.seltara.ad.placement.background

import com.seltara.ad.bean.FeedsAdDataBean
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.common.AdEvent
import com.seltara.ad.common.AdManager
import com.seltara.ad.common.MultiAdRequest
import com.seltara.ad.protocol.AdBeanX
import com.seltara.ad.utils.AdUtils
import com.seltara.ad.utils.Utils

/**
 * 后台广告的请求类
 */
class BackgroundAdRequest(
    private var mAdId: Int,
    private var showGdtVideo: Boolean,
    onAdRequestListener: OnAdRequestListener
) {
    /**
     * The same instance is handed to each AdEvent made in fillFeedsAdEvents and later to
     * AdUtils.executeChannelAdData. It is recreated on every request() call.
     */
    private var mFeedsAdDataBean: FeedsAdDataBean? = null
    private var mAdRequest: MultiAdRequest? = null
    private var mOnAdRequestListener: OnAdRequestListener? = onAdRequestListener
    /**
     * 请求广告
     */
    fun request() {
        mFeedsAdDataBean = FeedsAdDataBean()
        mAdRequest = MultiAdRequest(5000)
        mAdRequest!!.setOnFailedListener(object : MultiAdRequest.OnFailedListener {
            override fun onFailed() {
                // Even on failure, a perfect response already gathered is delivered as a success.
                // onFailed reaches the listener only when there is no perfect response, or when
                // the ad data built from it is null.
                if (mAdRequest!!.isPerfectResponse) {
                    mAdRequest!!.setRequestFinished()
                    val data = AdUtils.executeChannelAdData(
                        mFeedsAdDataBean,
                        mAdRequest!!.prefectProvider,
                        mAdRequest!!.prefectUnitId
                    )
                    if (data != null) {
                        data.mAdId = mAdId
                        if (mOnAdRequestListener != null) {
                            mOnAdRequestListener!!.onSucceed(data)
                        }
                        return
                    }
                }
                if (mOnAdRequestListener != null) {
                    mOnAdRequestListener!!.onFailed()
                }
            }
        })
        mAdRequest!!.setOnSucceedListener(object : MultiAdRequest.OnSucceedListener {
            override fun onSucceed() {
                // A success callback without a perfect response returns silently. If the built
                // data is null, neither listener method is called.
                if (!mAdRequest!!.isPerfectResponse) {
                    return
                }
                mAdRequest!!.setRequestFinished()
                val data = AdUtils.executeChannelAdData(
                    mFeedsAdDataBean,
                    mAdRequest!!.prefectProvider,
                    mAdRequest!!.prefectUnitId
                )
                if (data != null) {
                    data.mAdId = mAdId
                    if (mOnAdRequestListener != null) {
                        mOnAdRequestListener!!.onSucceed(data)
                    }
                }
            }
        })
        // With no units configured for this ad id, the request returns before any event is set up,
        // and neither listener method is called.
        val arrayList = AdManager.get().getAdUnits(mAdId)
        if (Utils.isCollectionEmpty(arrayList)) {
            return
        }
        mAdRequest!!.setAdEvents(fillFeedsAdEvents(arrayList!!))
        mAdRequest!!.requestFirstAd()
    }

    /**
     * Keeps, in list order, only non-null units whose provider maps to 2 with render type
     * NativeUnifiedAD, or to 6 with render type Express. Every other unit is dropped, so the
     * result can be empty.
     */
    private fun fillFeedsAdEvents(unitsBeanList: List<AdBeanX.ConfigsBean.AdBean.UnitsBean?>): ArrayList<AdEvent> {
        val arrayList = ArrayList<AdEvent>()
        for (unitsBean in unitsBeanList) {
            if (unitsBean == null) {
                continue
            }
            when (AdManager.get().getProvider(unitsBean.provider_id)) {
                // 广点通
                2 -> if ("NativeUnifiedAD" == unitsBean.render_type) {
                    arrayList.add(
                        GDTBackgroundNativeUnifiedAd(
                            unitsBean,
                            mAdId,
                            mFeedsAdDataBean!!
                        )
                    )
                }
                // 头条
                6 -> if ("Express" == unitsBean.render_type) {
                    arrayList.add(
                        TTBackgroundNativeExpressAd(
                            unitsBean,
                            mAdId,
                            mFeedsAdDataBean!!
                        )
                    )
                }
            }
        }
        return arrayList
    }


    /**
     * OnAdRequestListener
     * 这儿简单自定义了一个监听器
     */
    interface OnAdRequestListener {
        fun onSucceed(feedsAdData: FeedsAdData)

        fun onFailed()
    }


}
