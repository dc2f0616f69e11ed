// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: one native ad: the
// plain ad, an image ad. Bound to a container, its tap reports the click and its exposure is
// reported once bound.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class NativeUnifiedADData {
    private final PlainAd ad;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(PlainAd ad) {
        this.ad = ad;
    }

    public String getTitle() { return ad.title; }

    public String getDesc() { return ad.clickUrl; }

    public String getImgUrl() { return PlainAd.IMAGE_URL; }

    public String getIconUrl() { return PlainAd.IMAGE_URL; }

    public List<String> getImgList() { return Collections.singletonList(PlainAd.IMAGE_URL); }

    public String getCTAText() { return null; }

    public int getAdPatternType() { return AdPatternType.NATIVE_2IMAGE_2TEXT; }

    public int getVideoDuration() { return 0; }

    public int getVideoCurrentPosition() { return 0; }

    public void setDownloadConfirmListener(com.qq.e.comm.compliance.DownloadConfirmListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) eventListener.onADClicked();
            }
        };
        container.setOnClickListener(click);
        if (clickableViews != null) for (View v : clickableViews) v.setOnClickListener(click);
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) eventListener.onADExposed();
            }
        });
    }

    /** An image ad has no video to play in the view. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
    }
}
