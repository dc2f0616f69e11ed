// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: a self-rendered ad: the
// plain ad, a large image. Registered on its views it reports its show, and a tap on a click or
// creative view reports the click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class TTNativeAd {
    final Context context;
    final PlainAd ad;

    TTNativeAd(Context context, PlainAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getTitle() { return ad.title; }

    public String getDescription() { return ad.clickUrl; }

    public String getSource() { return ad.slot; }

    public String getButtonText() { return null; }

    public TTImage getIcon() { return new TTImage(); }

    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage()); }

    public int getImageMode() { return TTAdConstant.IMAGE_MODE_LARGE_IMG; }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public List<FilterWord> getFilterWords() { return new ArrayList<>(); }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.onAdClicked(v, TTNativeAd.this); }
        });
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.onAdCreativeClick(v, TTNativeAd.this); }
        });
        PlainAd.post(new Runnable() {
            @Override
            public void run() { listener.onAdShow(TTNativeAd.this); }
        });
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, creativeViews, listener);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
