/*
 * Single shared store between ad requests and feed managers: per-placement queues of loaded feed
 * ads and one queue of positions waiting for an ad. Managers add positions and take ads, and
 * requests add ads and take positions, both in first-in first-out order.
 */
package com.galmevel.module_base_component.ad;

import android.util.Log;

import com.seltara.ad.bean.feedsbean.FeedsAdData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class FeedsAdDataSource {
    private static FeedsAdDataSource instance = null;

    /**
     * Keyed by placement id; a queue is created on the first getAdQueue call for that id.
     */
    private HashMap<Integer, Queue<FeedsAdData>> adQueues = new HashMap<>();
    /**
     * One queue for all placements, in the order positions were offered.
     */
    private Queue<AdPosition> positionQueue = new LinkedList<>();

    public static FeedsAdDataSource getInstance() {
        if (instance == null) {
            instance = new FeedsAdDataSource();
        }

        return instance;
    }

    /**
     * Creates an empty queue on first use so callers can always offer into the returned queue.
     */
    public Queue<FeedsAdData> getAdQueue(int placementId) {
        if (!adQueues.containsKey(placementId)) {
            adQueues.put(placementId, new LinkedList<>());
        }

        return adQueues.get(placementId);
    }

    public Queue<AdPosition> getPositionQueue() {
        return positionQueue;
    }

    /**
     * Returns null when the placement has no queue or an empty one, and creates no queue on that
     * path.
     */
    public FeedsAdData pollAd(int placementId) {
        FeedsAdData ad = null;
        if (hasAds(placementId)) {
            Log.i("FeedsAdDataSource", "getAd()! adList size = " + adQueues.get(placementId).size());
            ad = adQueues.get(placementId).poll();
        }
        return ad;
    }

    public AdPosition pollPosition() {
        AdPosition position = null;
        if (hasPositions()) {
            position = positionQueue.poll();
        }
        return position;
    }

    private boolean hasAds(int placementId) {
        return adQueues.containsKey(placementId) && adQueues.get(placementId).size() > 0;
    }

    private boolean hasPositions() {
        return positionQueue.size() > 0;
    }
}
