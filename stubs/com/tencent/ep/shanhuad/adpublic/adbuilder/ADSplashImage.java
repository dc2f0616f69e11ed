// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: a splash image ad. A
// load for a slot shows the plain ad in the container, presents and exposes it, ticks each second
// and dismisses it after five seconds; a tap reports the click, the skip view the dismissal. An
// empty slot gets onAdError.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ep.shanhuad.adpublic.models.AdID;

import adstandin.PlainAd;

public class ADSplashImage extends shanhuAD.b {
    private static final long SHOW_MS = 5000;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ADSplashImage(Activity activity) {
        this.activity = activity;
    }

    public void load(final SplashAdListener listener, final AdID id, final ViewGroup container, View skipView) {
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                listener.onADDismissed();
            }
        };
        if (skipView != null) skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss.run(); }
        });
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(id)) {
                    listener.onAdError(noAd());
                    return;
                }
                container.addView(plainAd(id).view(activity, new Runnable() {
                    @Override
                    public void run() { listener.onADClicked(); }
                }), 0);
                listener.onADPresent();
                listener.onADExposure();
                for (long left = SHOW_MS; left > 0; left -= 1000) {
                    final long millisLeft = left;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() { listener.onADTick(millisLeft); }
                    }, SHOW_MS - left);
                }
                handler.postDelayed(dismiss, SHOW_MS);
            }
        });
    }
}
