/*
 * Connects a caller to AdRequestNew. setAdEvents installs the ad events for the configured
 * placement, and requestFirstAd starts requesting them. AdRequestNew's results come back through
 * this class's callbacks and are passed on to the caller's listener. setAdEvents must run before
 * requestFirstAd, which otherwise returns false.
 */
package com.seltara.ad.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seltara.ad.utils.Utils;

import java.util.ArrayList;

public class ConcurrentAdRequestNew implements AdRequestNew.OnListener {

    public static final String TAG = "AD_ConcurrentAdRequestNew";
    private ArrayList<AdEventNew> mAdEvents;
    private AdRequestNew mAdRequestNew = null;
    private AdShowNew mAdShowNew = null;
    private OnListener mOnListener = null;
    private AdRequestConfig mAdRequestConfig;
    private long mTimeOut;
    private AdEventNew mAdEvent;
    static Handler mHandler = new Handler(Looper.getMainLooper());


    public ConcurrentAdRequestNew(AdRequestConfig config) {
        mAdRequestConfig = config;
    }

    public interface OnListener {
        void onSucceed(int currentPlacementSegment);

        void onFailed();
    }

    public void setAdEvents(ArrayList<AdEventNew> events) {
        // releaseAd is called on every event from a previous call before the list is replaced.
        // Each call also builds a fresh AdRequestNew for the current placement, registers this
        // object as its listener and links it to every new event.
        if (mAdEvents != null && !mAdEvents.isEmpty()) {
            for (AdEventNew adEvent : mAdEvents) {
                adEvent.releaseAd();
            }
        }
        mAdEvents = events;
        Log.i(TAG, "setAdEvents mAdEvents size = " + mAdEvents.size());
        mAdRequestNew = new AdRequestNew(mAdRequestConfig.getmCurrentAdplacement());
        mAdRequestNew.setOnListener(this);
        if (!Utils.isCollectionEmpty(mAdEvents)) {
            for (AdEventNew evt : mAdEvents) {
                evt.setAdRequestNew(mAdRequestNew);
            }
        }
    }


    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    public Boolean requestFirstAd() {
        Log.i(TAG, "----- Ad request start ----- " + "AD placement\uff1a" + mAdRequestConfig.getmCurrentAdplacement());
        if (Utils.isCollectionEmpty(mAdEvents) || mAdRequestNew == null) {
            return false;
        }
        Log.i(TAG, "----- Ad request start ----- 2");
        mAdRequestNew.startRequest(mAdEvents, mAdRequestConfig);
        return true;
    }


    @Override
    public void onSucceed(int currentPlacementSegment) {

        // Results are dropped when no listener has been set.
        if (mOnListener != null) {
            mOnListener.onSucceed(currentPlacementSegment);
        }
    }

    @Override
    public void onFailed() {
        if (mOnListener != null) {
            mOnListener.onFailed();
        }
    }


    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }
}
