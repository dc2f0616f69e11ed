// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: a native ad: the plain
// ad, an image. Registered on its views, its exposure is reported, and a tap on one reports the click.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class NativeResponse {
    private final PlainAd ad;

    NativeResponse(PlainAd ad) {
        this.ad = ad;
    }

    public String getTitle() { return ad.title; }

    public String getDesc() { return ad.clickUrl; }

    public String getImageUrl() { return PlainAd.IMAGE_URL; }

    public String getIconUrl() { return PlainAd.IMAGE_URL; }

    public List<String> getMultiPicUrls() { return Collections.emptyList(); }

    public String getBaiduLogoUrl() { return PlainAd.IMAGE_URL; }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.onAdClick(); }
        };
        for (View v : clickViews) v.setOnClickListener(click);
        for (View v : creativeViews) v.setOnClickListener(click);
        PlainAd.post(new Runnable() {
            @Override
            public void run() { listener.onADExposed(); }
        });
    }

    public void recordImpression(View view) {
    }

    /** The tap on a self-drawn ad: the SDK opens the ad's page; the plain ad's click URL leads nowhere. */
    public void handleClick(View view) {
    }

    public interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }
}
