/*
 * Runs one native feed ad request for a placement. A loaded ad goes to the back of that
 * placement's queue in the shared data source, and the oldest waiting position is taken from the
 * position queue and passed to the listener. A failure reports onFailed2 and queues nothing.
 */
package com.galmevel.module_base_component.ad;

import com.seltara.ad.bean.feedsbean.FeedsAdData;
import com.seltara.ad.placement.feeds.NativeAdRequest;
import com.selnofen.Config;

/**
 * @Description: 单个信息流广告请求类
 */
public class FeedsAdRequest {
    public static final String TAG = "FeedsAdRequest";
    private int placementId;
    private int count;
    private Response responseListener;

    public interface Response {
        void onPositionReady(AdPosition position);

        void onFailed2();
    }

    public FeedsAdRequest(int placementId, int count, Response l) {
        this.placementId = placementId;
        this.count = count;
        this.responseListener = l;
    }

    public void requestAd() {
        // Test mode comes from the global Config instance.
        new NativeAdRequest(placementId, Config.instance.isTestMode(), new NativeAdRequest.OnAdRequestListener() {
            @Override
            public void onSucceed(FeedsAdData feedsAdData) {
                FeedsAdDataSource.getInstance().getAdQueue(placementId).offer(feedsAdData);
                notifyPosition();
            }

            @Override
            public void onFailed() {
                if (responseListener != null) {
                    responseListener.onFailed2();
                }
            }
        }).request();
    }

    private void notifyPosition() {
        // The position queue is shared by all placements, so this is the oldest waiting position
        // whatever placement it was queued for.
        AdPosition position = FeedsAdDataSource.getInstance().pollPosition();
        // With no waiting position the ad stays queued for a later pollAd.
        if (position != null) {
            responseListener.onPositionReady(position);
        }
    }
}
