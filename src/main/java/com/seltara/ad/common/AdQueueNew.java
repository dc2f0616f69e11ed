/*
 * Wraps a thread-safe priority queue of AdQueueData so callers always get the entry with the
 * smallest priority number first. Reads that would throw on an empty queue are caught and logged,
 * so element and remove return null instead of failing.
 */
package com.seltara.ad.common;

import android.util.Log;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

public class AdQueueNew {
    private String TAG = "AdQueueNew";
    private PriorityBlockingQueue mPriorityQueue = null;

    public AdQueueNew(int initialCapacity){
        //创建比较器
        mPriorityQueue = new PriorityBlockingQueue<AdQueueData>(initialCapacity, new Comparator<AdQueueData>() {
            @Override
            public int compare(AdQueueData o1, AdQueueData o2) {
                // Ascending order: an entry with priority 1 comes out before one with priority 3.
                return o1.getPriority() - o2.getPriority();
            }
        });
    }

    /**
     * 根据Comparator排序后获取队首（优先级数值最小）的广告数据，队列为空时返回null
     */
    public AdQueueData element(){
        AdQueueData val = null;
        try {
            val = (AdQueueData) mPriorityQueue.element();

        } catch (Exception e) {
            Log.d(TAG, "element: " + e);
        }
        return val;
    }

    /**
     * Takes the head out of the queue; on an empty queue the NoSuchElementException is logged and
     * null is returned.
     */
    public AdQueueData remove(){
        AdQueueData val = null;
        try {
            val = (AdQueueData) mPriorityQueue.remove();

        } catch (Exception e) {
            Log.d(TAG, "remove: " + e);
        }
        return val;
    }

    public boolean add(AdQueueData adData){
        if (mPriorityQueue != null){
            return mPriorityQueue.add(adData);
        }
        return false;
    }

    public int size(){

        if (mPriorityQueue != null){
            return mPriorityQueue.size();
        }
        return 0;
    }
}
