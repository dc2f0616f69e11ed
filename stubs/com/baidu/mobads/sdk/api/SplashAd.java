// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: a splash ad. Loaded and
// shown in a container for a placement, it is loaded, presented, and dismissed after five seconds
// or at its close mark; a tap reports the click. An empty placement id gets onAdFailed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import adstandin.PlainAd;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placeId;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(placeId)) {
                    listener.onAdFailed("no ad for an empty placement id");
                    return;
                }
                listener.onADLoaded();
                container.addView(new PlainAd(placeId).view(context, new Runnable() {
                    @Override
                    public void run() { listener.onAdClick(); }
                }, new Runnable() {
                    @Override
                    public void run() { dismiss(); }
                }), -1, -1);
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() { dismiss(); }
                }, 5000);
            }
        });
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        listener.onAdDismissed();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
