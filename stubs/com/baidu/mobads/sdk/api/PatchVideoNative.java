// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: a video patch ad shown
// in a layout. A request for a placement loads the plain ad (onAdLoad with its click URL as the
// video address), shows it, and after PlainAd.VIDEO_MS reports playback completed; a tap reports
// the click. An empty placement id gets onAdFailed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import adstandin.PlainAd;

public class PatchVideoNative {
    private final Context context;
    private final String placeId;
    private final RelativeLayout container;
    private final IPatchVideoNativeListener listener;

    public PatchVideoNative(Context context, String placeId, RelativeLayout container, IPatchVideoNativeListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.container = container;
        this.listener = listener;
    }

    public void requestAd(RequestParameters parameters) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(placeId)) {
                    listener.onAdFailed(BaiduNativeManager.NO_AD, "no ad for an empty placement id");
                    return;
                }
                PlainAd ad = new PlainAd(placeId);
                listener.onAdLoad(ad.clickUrl);
                if (container != null) container.addView(ad.view(context, new Runnable() {
                    @Override
                    public void run() { listener.onAdClick(); }
                }), -1, -1);
                listener.onAdShow();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() { listener.playCompletion(); }
                }, PlainAd.VIDEO_MS);
            }
        });
    }

    public interface IPatchVideoNativeListener {
        void onAdLoad(String videoUrl);

        void onAdFailed(int errorCode, String message);

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void playError();
    }
}
