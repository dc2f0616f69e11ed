// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: a reward video ad.
// Shown, it starts playing, plays for PlainAd.VIDEO_MS, then reports the end, the verified reward
// and the page closed.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adstandin.PlainAd;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    public boolean isAdEnable() { return true; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener == null) return;
        final RewardAdInteractionListener l = listener;
        l.onVideoPlayStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayEnd();
                l.onRewardVerify();
                l.onPageDismiss();
            }
        }, PlainAd.VIDEO_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        default void onRewardStepVerify(int taskType, int currentTaskStatus) {
        }

        default void onExtraRewardVerify(int extraRewardType) {
        }
    }
}
