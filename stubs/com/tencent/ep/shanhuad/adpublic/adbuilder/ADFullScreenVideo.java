// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: a full-screen video ad.
// A load for a slot reports it loaded (an empty slot gets onAdError); shown, it starts, plays for
// PlainAd.VIDEO_MS, ends and closes.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

import adstandin.PlainAd;

public class ADFullScreenVideo extends shanhuAD.b {
    private FSListener listener;

    public void load(final FSListener listener, final AdID id) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(id)) {
                    listener.onAdError(noAd());
                    return;
                }
                ADFullScreenVideo.this.listener = listener;
                listener.loaded();
            }
        });
    }

    public void showAD(Activity activity) {
        final FSListener l = listener;
        if (l == null) return;
        listener = null;
        l.onVideoPlayStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayEnd();
                l.onPageDismiss();
            }
        }, PlainAd.VIDEO_MS);
    }

    public interface FSListener {
        void loaded();

        void onAdError(ADError error);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onPageDismiss();

        void onSkippedVideo();

        void onAdClicked();
    }
}
