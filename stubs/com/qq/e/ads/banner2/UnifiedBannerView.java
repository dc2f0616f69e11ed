// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: a banner ad's view. A
// load for a position id shows the plain ad in it (onADReceive, onADExposure), or reports onNoAD
// for an empty id; a tap reports the click, its close mark the close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import adstandin.PlainAd;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(posId)) {
                    listener.onNoAD(AdError.noAd());
                    return;
                }
                removeAllViews();
                addView(new PlainAd(posId).view(getContext(), new Runnable() {
                    @Override
                    public void run() { listener.onADClicked(); }
                }, new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        listener.onADClosed();
                    }
                }));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
