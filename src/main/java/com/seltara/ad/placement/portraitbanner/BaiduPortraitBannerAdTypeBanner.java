/*
 * Wraps an ad SDK banner view as a portrait-banner ad that works with the base class and an
 * AdRequestHandler. requestAd records the start time and builds the view, and the view goes to the
 * banner listener at once. The SDK listener then reports success or failure with the elapsed time:
 * on success it calls onSucceed with the handler, and on failure it cancels and calls onFailed.
 * onShow only asks the banner listener to show, and onCancel empties the container and destroys
 * the SDK view.
 */
package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.os.Looper;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;

import org.json.JSONObject;

public class BaiduPortraitBannerAdTypeBanner extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "Baidu_PB_Banner";

    private long requestStart = 0;
    private long requestEnd = 0;

    public BaiduPortraitBannerAdTypeBanner(Context context,AdParams adParams,OnBannerAdListener listener) {
        super(context,adParams,listener);
        // Provider 1 is set once in the constructor, so every event reported later through
        // getAdParams carries it.
        getAdParams().setProvider(1);
    }

    @Override
    public void requestAd(final int index) {
        AdLog.i(TAG,"requestAd index = "+index);
        requestStart = System.currentTimeMillis();
        // Registers this object as myHandler's OnAdListener before the SDK view exists, so the
        // listener is already in place when an SDK callback passes myHandler to onSucceed.
        myHandler.setAdListener(this);
        initBaiduBannerAd(index);
    }

    private AdView mBaiduAdView = null;

    /**
     * A field initializer, so the handler is bound to the looper of the thread that constructs
     * this object.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    private void initBaiduBannerAd(final int index){

        AdManager.get().reportAdEventRequest(getAdParams());
        mBaiduAdView = new AdView(
                mContext,
                getAdParams().getPlacementId()
        );

        mBaiduAdView.setListener(new AdViewListener() {
            public void onAdReady(AdView adView) {
                AdLog.d(TAG,"onAdReady");
                requestEnd = System.currentTimeMillis();
                // Latency is the gap between the two millisecond stamps; for example, requestAd at
                // 10000 and onAdReady at 10350 report 350.
                AdManager.get().reportAdEventRequestSuccess(getAdParams(),requestEnd-requestStart);
                onSucceed(index,myHandler);
            }

            public void onAdShow(JSONObject arg0) {
                AdLog.d(TAG,"onAdShow");
                AdManager.get().reportAdEventImpression(getAdParams());
            }

            public void onAdClick(JSONObject arg0) {
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.d(TAG,"onAdClick");
            }

            public void onAdFailed(String arg0) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                // The view is destroyed and the container emptied before onFailed runs, so failure
                // handling finds no leftover view.
                onCancel();
                onFailed(index);
                AdLog.e(TAG,getAdParams(),"onAdFailed",arg0);
            }

            public void onAdSwitch() {
                AdLog.i(TAG,"onAdSwitch");
            }

            public void onAdClose(JSONObject arg0) {
                AdLog.i(TAG,"onAdClose");
            }
        });

        // The view is handed over right after its listener is attached, so the banner listener
        // receives it before any load result arrives.
        if(mOnBannerAdListener != null) mOnBannerAdListener.onGetView(mBaiduAdView);
    }

    private void showBannerAd(){
        if(mOnBannerAdListener != null)mOnBannerAdListener.onShow();
    }

    private void destroy(){
        if(mOnBannerAdListener != null)mOnBannerAdListener.removeAllChildViews();
        // The null check lets onCancel run more than once; clearing the field makes a later call
        // skip the SDK destroy.
        if(mBaiduAdView != null){
            mBaiduAdView.destroy();
            mBaiduAdView = null;
        }
    }

    @Override
    public void onCancel() {
        AdLog.d(TAG, "Cancel");
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.d(TAG, "onShow");
        showBannerAd();
    }


}
