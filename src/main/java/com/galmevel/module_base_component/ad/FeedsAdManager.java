/*
 * Serves native feed ads to list positions. obtainAd first takes a ready ad from the shared data
 * source; if none is ready it queues the position and starts a new request, unless six are pending
 * or the same position asked within 1500 ms. When a request loads an ad, the position it serves is
 * passed to the listener, which can then call obtainAd again to take the queued ad. Placement,
 * count and slot come from the latest obtainAd call and apply to every later request.
 */
package com.galmevel.module_base_component.ad;

import android.text.TextUtils;

import com.galmevel.module_base_component.util.PermissionManager;
import com.seltara.ad.bean.feedsbean.FeedsAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 信息流广告管理器，负责控制内部发起广告请求及通知外部显示广告
 */
public class FeedsAdManager {
    private final String logTag = "FeedsAdManager";
    private int placementId;
    private int count;
    private String slotId;

    /**
     * Requests in flight; each callback lowers it by one.
     */
    private int pendingRequests;
    private FeedsAdLinstener listener;

    /**
     * Time of the last request per position, matched by group and index.
     */
    private HashMap<AdPosition, Long> positionTimestamps;
    /**
     * Every position passed to obtainAd, without duplicates, so notifyAllPositions can signal them
     * again.
     */
    private List<AdPosition> displayedPositions = new ArrayList<>();

    public interface FeedsAdLinstener {
        void onPositionReady(AdPosition position);
    }

    public FeedsAdManager() {
        positionTimestamps = new HashMap<>();
    }

    public FeedsAdData obtainAd(AdPosition position, int count, int placementId, String slotId) {
        // Without policy agreement nothing is recorded or requested.
        if (!PermissionManager.getSharedInstance().isPolicyAgreed()) return null;
        this.placementId = placementId;
        this.count = count;
        this.slotId = slotId;
        addPosition(position);
        FeedsAdData ad = FeedsAdDataSource.getInstance().pollAd(placementId);
        if (ad != null) return ad;
        else {
            // Only reached when no ad was waiting for this placement.
            enqueuePosition(position);
            return null;
        }
    }

    public void setListener(FeedsAdLinstener l) {
        listener = l;
    }

    private void enqueuePosition(AdPosition position) {
        // Stops new requests once more than five are pending, that is at six.
        if (pendingRequests > 5) return;
        long now = System.currentTimeMillis();
        // 同一位置1500ms内不重复请求广告
        if (positionTimestamps.containsKey(position)) {
            long lastReqTime = positionTimestamps.get(position);
            // The throttle holds only with a non-empty slotId. For example, with slotId "x" a
            // repeat at 1000 ms is skipped and one at 1600 ms goes through; with an empty slotId
            // both go through.
            if (now - lastReqTime < 1500 && !TextUtils.isEmpty(slotId)) {
                return;
            }
        }
        // The timestamp is updated only for requests that go ahead, so skipped calls do not extend
        // the 1500 ms window.
        positionTimestamps.put(position, now);
        FeedsAdDataSource.getInstance().getPositionQueue().offer(position);
        pendingRequests++;
        fetchFeeds();
    }

    private void fetchFeeds() {
        // The position handed back comes from the shared position queue, so it can be one offered
        // by another manager.
        new FeedsAdRequest(placementId, count, new FeedsAdRequest.Response() {
            @Override
            public void onPositionReady(AdPosition position) {
                pendingRequests--;
                if (listener != null) {
                    listener.onPositionReady(position);
                }
            }

            @Override
            public void onFailed2() {
                pendingRequests--;
            }
        }).requestAd();
    }

    /**
     * Signals every recorded position again, whether or not an ad is waiting for it.
     */
    public void notifyAllPositions() {
        if (listener != null) {
            for (AdPosition position : displayedPositions) {
                listener.onPositionReady(position);
            }
        }
    }

    public void removePosition(AdPosition position) {
        displayedPositions.remove(position);
    }

    public void addPosition(AdPosition position) {
        if (!displayedPositions.contains(position)) {
            displayedPositions.add(position);
        }
    }
}
