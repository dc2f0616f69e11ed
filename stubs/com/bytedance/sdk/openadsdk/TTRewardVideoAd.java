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
                l.onRewardVerify(true, 1, "reward");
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

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }
}
