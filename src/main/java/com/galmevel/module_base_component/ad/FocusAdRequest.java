/*
 * Loads one native ad for a focus slot and hands it straight to a listener, wrapped as an AdItem
 * that carries the slot's focus index. Unlike feed requests it keeps nothing in the shared data
 * source, so the ad reaches the caller only through the listener, which must be set before the
 * response arrives or the result is dropped.
 */
package com.galmevel.module_base_component.ad;

import com.galmevel.module_base_component.data.local.entity.AdItem;
import com.seltara.ad.bean.feedsbean.FeedsAdData;
import com.seltara.ad.placement.feeds.NativeAdRequest;
import com.selnofen.Config;

public class FocusAdRequest {
    public static final String TAG = "FocusAdRequest";
    private int placementId;
    private int focusIndex;
    private int count;
    private AdListener listener;

    public FocusAdRequest(int placementId, int focusIndex, int count) {
        this.placementId = placementId;
        this.focusIndex = focusIndex;
        this.count = count;
    }

    public void setListener(AdListener adListener) {
        this.listener = adListener;
    }

    public void requestAd() {
        // The debug flag of the global Config instance is passed as the request's second argument.
        new NativeAdRequest(placementId, Config.instance.isDebug(), new NativeAdRequest.OnAdRequestListener() {
            @Override
            public void onSucceed(FeedsAdData feedsAdData) {
                AdItem item = new AdItem(feedsAdData);
                // Tags the item with the focus index so the receiver knows which focus slot to
                // fill.
                item.setMAdFocusIndex(focusIndex);
                if (listener != null) {
                    listener.onAdLoaded(item);
                }
            }

            @Override
            public void onFailed() {
                // Without a listener a failure is silently dropped.
                if (listener != null) {
                    listener.onFailed3();
                }
            }
        }).request();
    }

    /**
     * onAdLoaded receives the tagged item; onFailed3 is called when the request fails.
     */
    public interface AdListener {
        void onAdLoaded(AdItem feedsItem);

        void onFailed3();
    }
}
