/*
 * Loads one TT express banner for the portrait banner slot and, when shown, renders it and passes
 * the rendered view to the banner listener. The constructor sets the provider to 6 and then looks
 * up the wait time for that page/type/provider. requestAd reports the request, loads one ad, and
 * reports success or failure with the elapsed milliseconds before calling onSucceed or onFailed.
 * onShow follows a successful load: it renders the first stored ad, and the interaction listener
 * attached there forwards the view, clicks and impressions.
 */
package com.seltara.ad.placement.portraitbanner

import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.View

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seltara.ad.AdEnvironment
import com.seltara.ad.TTAdManagerHolder
import com.seltara.ad.common.AdManager
import com.seltara.ad.common.AdParams
import com.seltara.ad.common.AdRequestHandler
import com.seltara.ad.common.AdRequestTimeManager
import com.seltara.ad.debug.utils.AdLog

class TTPortraitBannerAdTypeExpress : BasePortraitBannerAd, AdRequestHandler.OnAdListener {

    private var TAG: String = "TT_Banner_Express"

    private var mAds: List<TTNativeExpressAd>? = null
    /**
     * Bound to the looper of the constructing thread and passed to onSucceed after a successful
     * load.
     */
    internal var myHandler: AdRequestHandler = AdRequestHandler(Looper.myLooper())

    constructor(
        context: Context,
        adParams: AdParams,
        listener: BasePortraitBannerAd.OnBannerAdListener
    ) : super(context, adParams, listener) {
        //TT
        adParams.provider = 6
        // The provider must be set before the wait-time lookup below, because the identity key
        // includes it.
        setAdParams(adParams)
        adParams.waitTime =
            AdRequestTimeManager.getInstance().getWaitTime(
                AdManager.get().getAdIdentity(
                    adParams.page,
                    adParams.type,
                    adParams.provider
                )
            )
        mContext = context
        mOnBannerAdListener = listener
    }

    override fun requestAd(position: Int) {
        // The start time is taken before reporting, so both the fail and the success reports carry
        // the full round-trip duration in milliseconds.
        val requestStart = System.currentTimeMillis()
        AdManager.get().reportAdEventRequest(getAdParams())

        Log.i(TAG, "start request TT Banner")
        // Asks for one ad at 600×300 for both the express and the image size; onShow only uses the
        // first ad of the result.
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_TT_BANNER_CODE_ID")
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(600f, 300f)
            .setImageAcceptedSize(600, 300)
            .setNativeAdType(1)
            .build()
        TTAdManagerHolder.getInstance(AdEnvironment.getInstance().context)
            .createAdNative(AdEnvironment.getInstance().context).loadBannerExpressAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        Log.i(TAG, "loadBannerExpressAd onFailed,code:$code,msg:$message")
                        val requestEnd = System.currentTimeMillis()
                        AdManager.get().reportAdEventRequestFail(
                            getAdParams(),
                            requestEnd - requestStart
                        )
                        onFailed(position)
                    }

                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                        Log.i(TAG, "loadBannerExpressAd onSuccess")
                        val requestEnd = System.currentTimeMillis()
                        // A null or empty result is reported as a failed request, and mAds keeps
                        // its previous value.
                        if (ads == null || ads.isEmpty()) {
                            AdManager.get().reportAdEventRequestFail(
                                getAdParams(),
                                requestEnd - requestStart
                            )
                            onFailed(position)
                            AdLog.e(
                                TAG, adParams, "onFeedAdLoad", "ads is empty"
                            )
                            return
                        }
                        AdManager.get().reportAdEventRequestSuccess(
                            getAdParams(),
                            requestEnd - requestStart
                        )
                        // The ads are stored for onShow; nothing is rendered until onShow is
                        // called.
                        this@TTPortraitBannerAdTypeExpress.mAds = ads
                        onSucceed(position, myHandler)
                    }
                }
            )
    }

    override fun onShow() {
        // Does nothing before a successful load.
        if (mAds == null || mAds!!.isEmpty()) {
            return
        }
        val ad = mAds!![0]
        // The listener is attached before render() so that the render callbacks reach it.
        setAdData(ad)
        ad.render()
    }

    override fun onCancel() {

    }

    private fun setAdData(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

            override fun onRenderFail(view: View?, error: String?, errorCode: Int) {

            }

            // Only a successful render reaches the banner listener, which gets onGetView and then
            // onShow; a failed render leaves the slot without a view.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                mOnBannerAdListener?.let {
                    it.onGetView(view)
                    it.onShow()
                }
            }

            override fun onAdClicked(view: View?, type: Int) {
                AdLog.d(TAG, "onAdClicked")
                AdManager.get().reportAdEventClick(getAdParams())
            }

            // Impressions are reported from the SDK's show callback, not from onShow above.
            override fun onAdShow(view: View?, type: Int) {
                AdLog.d(TAG, "onAdShow")
                AdManager.get().reportAdEventImpression(getAdParams())
            }

        })
    }
}
