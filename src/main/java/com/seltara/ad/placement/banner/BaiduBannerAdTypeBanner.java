/*
 * Wraps the mobads AdView as a banner source. requestAd records a start time, registers this
 * object with the AdRequestHandler, creates the view and hands it to the listener right away. The
 * SDK callbacks then report request success or failure with the elapsed time, as well as
 * impressions and clicks, to AdManager. Success is passed to onSucceed with the handler; failure
 * calls onFailed and then onCancel, which drops the handler and destroys the view.
 */
package com.seltara.ad.placement.banner;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.debug.utils.AdLog;

import org.json.JSONObject;

/**
 * @Description:百度横幅广告
 */
public class BaiduBannerAdTypeBanner extends BaseBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "Baidu_Banner";

    private Context mContext;
    private AdView mBaiduAdView;
    private long requestStart = 0;
    private long requestEnd = 0;

    /**
     * Bound to the looper of the constructing thread; onCancel sets it to null, so requestAd after
     * a cancel would throw at setAdListener.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    public BaiduBannerAdTypeBanner(AdParams adParams, Context context, RelativeLayout relativeLayout, OnBannerAdListener onBannerAdListener) {
        // The provider must be set before the wait-time lookup, because getAdIdentity reads
        // adParams.getProvider().
        adParams.setProvider(1);
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(),
                adParams.getProvider())));
        setAdParams(adParams);
        this.mContext = context;

        this.mOnBannerAdListener = onBannerAdListener;
    }

    @Override
    public void requestAd(int index) {
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        initBaiduAd(index);
        AdLog.i(TAG, "requestAd index=" + index);
    }

    private void initBaiduAd(final int index) {

        AdManager.get().reportAdEventRequest(getAdParams());
        mBaiduAdView = new AdView(mContext, getAdParams().getPlacementId());
        mBaiduAdView.setListener(new AdViewListener() {

            @Override
            public void onAdReady(AdView adView) {
                // The reported duration is this time minus the requestStart set in requestAd.
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd - requestStart);
                onSucceed(index, myHandler);
                AdLog.d(TAG, "onAdReady!");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                /**
                 * 在SDK中上报百度展示
                 */
                AdManager.get().reportAdEventImpression(getAdParams());
                AdLog.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                AdManager.get().reportAdEventClick(getAdParams());
                AdLog.d(TAG, "onAdClick!");
            }

            @Override
            public void onAdFailed(String s) {
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(), requestEnd - requestStart);
                // On failure the base class is told first, then the view is torn down through
                // onCancel.
                onFailed(index);
                onCancel();
                AdLog.e(TAG, getAdParams(), "onAdFailed", s);
            }

            @Override
            public void onAdSwitch() {
                AdLog.i(TAG, "onAdSwitch!");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                AdLog.i(TAG, "onAdClose!");
            }
        });

        if (this.mOnBannerAdListener != null) {
            // The view reaches the listener immediately after creation, before any load callback
            // has fired.
            this.mOnBannerAdListener.onGetView(mBaiduAdView);
        }

    }

    private void showBaiduAd() {
        if (this.mOnBannerAdListener != null) {
            this.mOnBannerAdListener.onShow();
        }
    }

    private void destroy() {
        if (this.mBaiduAdView != null) {
            // Nulling the field after destroy means later calls to destroy() skip the SDK call.
            this.mBaiduAdView.destroy();
            this.mBaiduAdView = null;
        }
    }

    @Override
    public void onCancel() {
        myHandler = null;
        destroy();
        AdLog.d(TAG, "Cancel");
    }

    @Override
    public void onShow() {
        // Only notifies the listener; the view itself was already handed over in initBaiduAd.
        showBaiduAd();
        AdLog.d(TAG, "onShow");
    }
}
