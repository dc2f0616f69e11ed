// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: a template ad's view,
// a plain view of the plain ad. render() reports the render done and the exposure; a tap on it
// reports the click, a tap on its close mark the close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

import adstandin.PlainAd;

public class NativeExpressADView extends FrameLayout {
    private final PlainAd ad;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, PlainAd ad, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.listener = listener;
        addView(ad.view(context, new Runnable() {
            @Override
            public void run() {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
            }
        }));
    }

    public void render() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() { return ad.title; }

            @Override
            public String getDesc() { return ad.clickUrl; }

            @Override
            public int getAdPatternType() { return AdPatternType.NATIVE_2IMAGE_2TEXT; }
        };
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
