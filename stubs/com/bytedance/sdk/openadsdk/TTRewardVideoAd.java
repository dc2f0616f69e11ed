// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: a reward video ad.
// Shown, it reports the show, plays for PlainAd.VIDEO_MS, then reports the video completed, the
// verified reward and the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adstandin.PlainAd;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) return;
        final RewardAdInteractionListener l = listener;
        l.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
                l.onRewardArrived(true, 0, new android.os.Bundle());
                l.onRewardVerify(true, 1, "reward", 0, "");
                l.onAdClose();
            }
        }, PlainAd.VIDEO_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /** Passes to the three-argument form unless overridden. */
        default void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {
            onRewardVerify(verify, amount, name);
        }

        default void onRewardVerify(boolean verify, int amount, String name) {
        }

        default void onRewardArrived(boolean valid, int rewardType, android.os.Bundle extra) {
        }

        void onSkippedVideo();
    }
}
