// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: a splash ad: the plain
// ad's view. Made, it reports the show start, then the show end after five seconds; a tap reports
// the click, its close mark the skip.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adstandin.PlainAd;

public class KsSplashScreenAd {
    private final PlainAd ad;

    KsSplashScreenAd(PlainAd ad) {
        this.ad = ad;
    }

    public boolean isAdEnable() { return true; }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        View view = ad.view(context, new Runnable() {
            @Override
            public void run() { listener.onAdClicked(); }
        }, new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                listener.onSkippedAd();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() { listener.onAdShowStart(); }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() { listener.onAdShowEnd(); }
        }, 5000);
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdClicked();

        void onAdShowEnd();

        void onSkippedAd();

        default void onDownloadTipsDialogShow() {
        }

        default void onDownloadTipsDialogDismiss() {
        }

        default void onDownloadTipsDialogCancel() {
        }
    }
}
