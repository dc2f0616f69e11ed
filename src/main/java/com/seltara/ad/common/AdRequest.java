/*
 * Runs a waterfall over a list of AdEvents, requesting one event at a time. The chain moves on
 * when the current event calls requestNextAd with its own index or when its wait timer fires, and
 * an optional overall timeout ends the whole run. mIndex is the shared position: callbacks
 * carrying any other index count as stale. Success or running out of events is passed on through
 * the listeners after the timers are cancelled.
 */
package com.seltara.ad.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;

public class AdRequest implements AdRequestInterface {
    public final static String TAG = "AD_AdRequest";
    private ArrayList<AdEvent> mAdEvents;
    /**
     * Index of the event in flight; -1 means none yet, so the first requestNextAd moves to 0.
     */
    private int mIndex = -1;
    private AdEvent mAdEvent;
    private long mTimeOut;
    /**
     * One main-looper Handler shared by all instances; removeCallbacks is keyed by each instance's
     * own Runnable, so instances do not cancel each other's timers.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    private OnSucceedListener mOnSucceedListener;
    private OnFailedListener mOnFailedListener;

    public AdRequest() {
    }

    public AdRequest(long timeout) {
        setTimeOut(timeout);
    }

    /**
     * Resets the position and points every event back at this request, so their callbacks reach
     * isValid, requestNextAd and onSucceed here.
     */
    public void setAdEvents(ArrayList<AdEvent> adEvents) {
        mAdEvents = adEvents;
        Log.i(TAG, "setAdEvents mAdEvents size = " + mAdEvents.size());
        mIndex = -1;
        if (!Utils.isCollectionEmpty(mAdEvents)) {
            for (AdEvent adEvent : mAdEvents) {
                adEvent.setAdRequestInterface(this);
            }
        }
    }

    public void setTimeOut(long timeout) {
        mTimeOut = timeout;
    }

    public void requestFirstAd() {
        Log.i(TAG, "----- Ad request start ----- ");
        mIndex = -1;
        if (mTimeOut > 0) {
            // Removing first keeps at most one overall timer pending when a run is restarted.
            mHandler.removeCallbacks(mRequestTimeOutRunnable);
            mHandler.postDelayed(mRequestTimeOutRunnable, mTimeOut);
        }
        requestNextAd();
    }

    private Runnable mAdEventTimeOutRunnable = () -> {
        Log.i(TAG, "request time out, and request next");
        ReportAdEvent(6);
        requestNextAd();
    };
    private Runnable mRequestTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "request time out");
            // Pushes the index past any list size, so isValid rejects every later callback and
            // noNext stays true.
            mIndex = Integer.MAX_VALUE;
            mHandler.removeCallbacks(mAdEventTimeOutRunnable);
            ReportAdEvent(10);
            if (mOnFailedListener != null) {
                mOnFailedListener.onFailed();
            }
        }
    };

    @Override
    public void requestNextAd(int index) {
        if (!isValid(index)) {
            Log.i(TAG, "requestNextAd: invalid ");
            return;
        }
        requestNextAd();
    }

    private void requestNextAd() {
        // When the list is used up, the overall and per-event timers are cancelled so neither can
        // fire after failure has been reported.
        if (noNext()) {
            mHandler.removeCallbacks(mRequestTimeOutRunnable);
            mHandler.removeCallbacks(mAdEventTimeOutRunnable);
            if (mOnFailedListener != null) {
                mOnFailedListener.onFailed();
            }
            return;
        }
        // This report runs before mAdEvent advances, so it names the previously requested event;
        // on the first run mAdEvent is null and nothing goes to AdManager.
        ReportAdEvent(9);
        // Pre-increment: from -1 the first call reads element 0.
        mAdEvent = mAdEvents.get(++mIndex);
        Log.d(TAG, "requestNextAd: " + mAdEvent.getTag());
        AdRequestTimeManager.getInstance().startRequest(AdManager.get().getAdIdentity(mAdEvent.getPage(), mAdEvent.getType(), mAdEvent.getProvider()));
        // Clears the previous event's wait timer before arming a new one; a wait time of 0 or less
        // leaves the event without a per-event timeout.
        mHandler.removeCallbacks(mAdEventTimeOutRunnable);
        Log.d(TAG, "wait time:" + mAdEvent.getWaitTime());
        if (mAdEvent.getWaitTime() > 0) {
            mHandler.postDelayed(mAdEventTimeOutRunnable, mAdEvent.getWaitTime());
        }
        mAdEvent.requestAd(mIndex);
    }

    public boolean noNext() {
        // With 3 events, mIndex 2 gives 2 >= 2, so there is no next; -1 and 0 still leave events
        // to try.
        boolean flag = Utils.isCollectionEmpty(mAdEvents) || mIndex >= mAdEvents.size() - 1;
        Log.i(TAG, "noNext " + flag);
        return flag;
    }

    public void setOnFailedListener(OnFailedListener onFailedListener) {
        mOnFailedListener = onFailedListener;
    }

    public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
        mOnSucceedListener = onSucceedListener;
    }

    @Override
    public boolean isValid(int index) {
        return mIndex == index;
    }

    @Override
    public void onSucceed(int index) {

        /** 拿到当前广告位的花费时间 */
        AdRequestTimeManager.getInstance().getResponse(AdManager.get().getAdIdentity(mAdEvents.get(index).getPage(), mAdEvents.get(index).getType(), mAdEvents.get(index).getProvider()));


        // The response time is recorded for any index, but only the current one reports success
        // and stops both timers; a late success from an earlier event is only reported.
        if (isValid(index)) {
            ReportAdEvent(11);
            Log.i(TAG, "onSucceed: valid - " + mAdEvents.get(index).getTag());
            mHandler.removeCallbacks(mAdEventTimeOutRunnable);
            mHandler.removeCallbacks(mRequestTimeOutRunnable);
            if (mOnSucceedListener != null) {
                mOnSucceedListener.onSucceed();
            }
        } else {
            Log.i(TAG, "onSucceed: invalid");
            ReportAdEvent(7);
        }
    }

    @Override
    public void onFail(int index) {
        Log.i(TAG, "onFail");

        // A failure does not advance the chain; the next request comes from the event calling
        // requestNextAd or from its wait timer.
        if (isValid(index)) {
            ReportAdEvent(12);
        } else {
            ReportAdEvent(8);
        }

    }

    public boolean isEmpty() {
        return Utils.isCollectionEmpty(mAdEvents);
    }


    private void ReportAdEvent(int eventAction) {
        if (mAdEvent != null && mAdEvent.getAdId() != 0 && mAdEvent.getUnitId() != 0) { // 广告位id为0时不记录事件
            AdManager.get().reportAdEventExplicit(eventAction, mAdEvent.getAdId(), mAdEvent.getUnitId());
        }
        AdLog.d(TAG, eventAction, mAdEvent);
    }

    public interface OnSucceedListener {
        void onSucceed();
    }

    public interface OnFailedListener {
        void onFailed();
    }

    public AdEvent getAdEvent() {
        return mAdEvent;
    }
}
