// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: a splash ad: the plain
// ad's view. Once its listener is set it reports the show, then the time over after five
// seconds; a tap reports the click, the close mark the skip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adstandin.PlainAd;

public class TTSplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, PlainAd ad) {
        view = ad.view(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked(view, getInteractionType());
            }
        }, new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) listener.onAdSkip();
            }
        });
    }

    public View getSplashView() { return view; }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        this.listener = listener;
        handler.removeCallbacksAndMessages(null);
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() { listener.onAdShow(view, getInteractionType()); }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() { listener.onAdTimeOver(); }
        }, 5000);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
