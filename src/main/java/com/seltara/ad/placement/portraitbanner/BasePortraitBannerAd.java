package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.view.View;

import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdParams;

/**
 * One platform's banner in a portrait page (PortraitBannerAdView, FeedsBannerAdView,
 * PortraitClosableBannerAdView): it hands its view to the listener, which sizes and shows it.
 */
public abstract class BasePortraitBannerAd extends AdEventNew {
    protected Context mContext;
    protected OnBannerAdListener mOnBannerAdListener;

    public BasePortraitBannerAd(Context context, AdParams adParams, OnBannerAdListener listener) {
        mContext = context;
        mOnBannerAdListener = listener;
        setAdParams(adParams);
    }

    /** A released banner tells its view nothing more. */
    @Override
    public void releaseAd() {
        mOnBannerAdListener = null;
    }

    public interface OnBannerAdListener {
        void onShow();

        void onGetView(View view);

        /** Fits the container's height to the banner's. */
        void setLayoutParamsHeight();

        void removeAllChildViews();
    }
}
