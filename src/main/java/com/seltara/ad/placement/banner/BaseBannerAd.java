package com.seltara.ad.placement.banner;

import android.view.View;
import android.widget.ImageView;

import com.seltara.ad.common.AdEventNew;

/**
 * One platform's banner under the player (PlayingAdView): it hands its view to the listener and
 * tells it when to show and when it closed.
 */
public abstract class BaseBannerAd extends AdEventNew {
    protected OnBannerAdListener mOnBannerAdListener;

    /** A released banner tells its view nothing more. */
    @Override
    public void releaseAd() {
        mOnBannerAdListener = null;
    }

    public interface OnBannerAdListener {
        void onShow();

        void onClose();

        void onGetView(View view);

        /** The view with its own close button. */
        void onGetView(View view, ImageView closeView);
    }
}
