// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: a feed ad in the app's
// own layout. A request for a position id finds one plain ad, or reports ERROR_NO_AD for an empty
// id. Building its view inflates the given layout and fills it: the slot id as title, the click
// URL as summary, the big images grey; then it reports the view, the load and the show; a tap on
// the view reports the click.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

import adstandin.PlainAd;

public class CustomNewsFeedAd {
    private final Context context;
    private String positionId;

    public CustomNewsFeedAd(Context context) {
        this.context = context;
    }

    public void requestAd(final String positionId, int count, final NativeAdListener listener) {
        this.positionId = positionId;
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(positionId)) listener.onNativeInfoFail(AdError.ERROR_NO_AD);
                else listener.onNativeInfoSuccess(Collections.singletonList(new NativeAdInfoIndex(positionId)));
            }
        });
    }

    public void buildViewAsync(NativeAdInfoIndex index, final JSONObject layout, final AdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (layout == null) {
                    listener.onAdError(AdError.ERROR_LOAD_VIEW);
                    return;
                }
                PlainAd ad = new PlainAd(positionId);
                View view = LayoutInflater.from(context).inflate(layout.optInt("layoutId"), null);
                setText(view, layout.optInt("titleId"), ad.title);
                setText(view, layout.optInt("summaryId"), ad.clickUrl);
                JSONArray images = layout.optJSONArray("bigImageIds");
                for (int i = 0; images != null && i < images.length(); i++) {
                    View image = view.findViewById(images.optInt(i));
                    if (image != null) image.setBackgroundColor(Color.rgb(0x90, 0xa4, 0xae));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { listener.onAdEvent(new AdEvent(AdEvent.TYPE_CLICK)); }
                });
                listener.onViewCreated(view);
                listener.onAdLoaded();
                listener.onAdEvent(new AdEvent(AdEvent.TYPE_VIEW));
            }
        });
    }

    private static void setText(View root, int id, String text) {
        View v = id == 0 ? null : root.findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }
}
