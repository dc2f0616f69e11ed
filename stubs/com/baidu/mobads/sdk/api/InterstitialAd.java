// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: an interstitial ad. A
// load for a placement makes it ready (onAdReady), or reports onAdFailed for an empty id; shown in
// a parent it is presented, a tap reports the click and its close mark dismisses it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstandin.PlainAd;

public class InterstitialAd {
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;
    private View shown;

    public InterstitialAd(Context context, AdSize size, String placeId) {
        this.placeId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!PlainAd.fills(placeId)) {
                    listener.onAdFailed("no ad for an empty placement id");
                    return;
                }
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void loadAdForVideoApp(int width, int height) {
        loadAd();
    }

    public void showAdInParentForVideoApp(Activity activity, final ViewGroup parent) {
        if (!ready || listener == null) return;
        shown = new PlainAd(placeId).view(activity, new Runnable() {
            @Override
            public void run() { listener.onAdClick(InterstitialAd.this); }
        }, new Runnable() {
            @Override
            public void run() {
                parent.removeView(shown);
                listener.onAdDismissed();
            }
        });
        parent.addView(shown, -1, -1);
        listener.onAdPresent();
    }

    public void destroy() {
        if (shown != null && shown.getParent() != null) ((ViewGroup) shown.getParent()).removeView(shown);
        listener = null;
    }
}
