// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: a banner ad's view. Once
// its listener is set it shows the plain ad of the placement (ready, then shown), or reports
// onAdFailed for an empty placement id; a tap reports the click, its close mark the close.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

import adstandin.PlainAd;

public class AdView extends FrameLayout {
    private final String placeId;

    public AdView(Context context, String placeId) {
        this(context, AdSize.Banner, placeId);
    }

    public AdView(Context context, AdSize size, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    public void setListener(final AdViewListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(placeId)) {
                    listener.onAdFailed("no ad for an empty placement id");
                    return;
                }
                removeAllViews();
                addView(new PlainAd(placeId).view(getContext(), new Runnable() {
                    @Override
                    public void run() { listener.onAdClick(new JSONObject()); }
                }, new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        listener.onAdClose(new JSONObject());
                    }
                }));
                listener.onAdReady(AdView.this);
                listener.onAdShow(new JSONObject());
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
