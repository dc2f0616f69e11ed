// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: a reward video ad. A
// load for a slot reports it loaded (an empty slot gets onAdError); shown, it plays for
// PlainAd.VIDEO_MS, completes (the reward) and closes.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

import adstandin.PlainAd;

public class RewardVideo extends shanhuAD.b {
    private RVListener listener;

    public void load(final RVListener listener, Context context, final AdID id) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(id)) {
                    listener.onAdError(noAd());
                    return;
                }
                RewardVideo.this.listener = listener;
                listener.loaded();
            }
        });
    }

    public void showAD(Activity activity) {
        final RVListener l = listener;
        if (l == null) return;
        listener = null;
        l.onVideoPlay();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onVideoComplete();
                l.onClose();
            }
        }, PlainAd.VIDEO_MS);
    }

    public interface RVListener {
        void loaded();

        void onAdError(ADError error);

        void onVideoPlay();

        void onClose();

        void onClick();

        void onVideoComplete();
    }
}
