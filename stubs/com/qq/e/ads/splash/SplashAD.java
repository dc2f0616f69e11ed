// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: a splash ad. A fetch
// for a position id loads the plain ad (onADLoaded), or reports onNoAD for an empty id; shown in
// a container it is presented and exposed, ticks each second, and is dismissed after five seconds
// or when it is tapped (after the click).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import adstandin.PlainAd;

public class SplashAD {
    private static final long SHOW_MS = 5000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, posId, listener);
    }

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, posId, listener);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(final ViewGroup container) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(posId)) {
                    listener.onNoAD(AdError.noAd());
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                if (container != null) showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (container == null) return;
        container.addView(new PlainAd(posId).view(activity, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
                dismiss();
            }
        }), -1, -1);
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MS; left > 0; left -= 1000) {
            final long millisLeft = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dismissed) listener.onADTick(millisLeft);
                }
            }, SHOW_MS - left);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() { dismiss(); }
        }, SHOW_MS);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
