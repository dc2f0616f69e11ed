package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.seltara.ad.common.AdEventNew;
import com.seltara.ad.common.AdParams;

/**
 * One platform's insert (interstitial) ad over the player. Its view goes into the player's
 * PlayingInsertAdView, which is also the listener told of showing and closing.
 */
public abstract class BaseInsertAd extends AdEventNew {
    protected Activity mActivity;
    protected Context mContext;
    protected PlayingInsertAdView mRootView;
    protected OnInsertAdListener mOnInsertAdListener;

    /** rootView is the PlayingInsertAdView that creates the ad. */
    public BaseInsertAd(Activity activity, AdParams adParams, RelativeLayout rootView, OnInsertAdListener listener) {
        mActivity = activity;
        mContext = activity;
        mRootView = (PlayingInsertAdView) rootView;
        mOnInsertAdListener = listener;
        setAdParams(adParams);
    }

    /** Takes the ad off the player (subclasses remove their views first) and tells the listener. */
    public void closeInsertAd() {
        InsertAdStatus.getInstance().mIsPresent = false;
        if (mOnInsertAdListener != null) {
            mOnInsertAdListener.onClose();
        }
    }

    @Override
    public void releaseAd() {
        mOnInsertAdListener = null;
    }

    public interface OnInsertAdListener {
        void onShow();

        void onClose();

        void onGetInsertAd(BaseInsertAd baseInsertAd);
    }
}
