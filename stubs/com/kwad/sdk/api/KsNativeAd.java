// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: a self-rendered ad: the
// plain ad, a single image. Registered on its views it reports its show, and a tap on one
// reports the click.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class KsNativeAd {
    private final PlainAd ad;

    KsNativeAd(PlainAd ad) {
        this.ad = ad;
    }

    /** 1 video, 2 one image, 3 several images. */
    public int getMaterialType() { return 2; }

    public String getAdDescription() { return ad.title; }

    public String getActionDescription() { return ad.clickUrl; }

    public String getAdSourceLogoUrl(int type) { return PlainAd.IMAGE_URL; }

    public List<KsImage> getImageList() { return Collections.singletonList(new KsImage()); }

    /** An image ad has no video view. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) { return null; }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.onAdClicked(v, KsNativeAd.this); }
        };
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        PlainAd.post(new Runnable() {
            @Override
            public void run() { listener.onAdShow(KsNativeAd.this); }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        default void onDownloadTipsDialogShow() {
        }

        default void onDownloadTipsDialogDismiss() {
        }

        default boolean handleDownloadDialog(DialogInterface.OnClickListener listener) {
            return false;
        }
    }
}
