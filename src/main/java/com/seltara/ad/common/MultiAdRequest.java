package com.seltara.ad.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seltara.ad.utils.Utils;

import java.util.ArrayList;

/**
 * Requests all the AdEvents of a placement at once and keeps the answer of the one highest in the
 * config's order: that answer is "perfect" as soon as every event before it has failed. When every
 * event has answered, or the timeout fires, the best answer so far is the perfect one (if any).
 * Succeed is told when a perfect answer appears, failed when the run ends without one in time.
 */
public class MultiAdRequest implements AdRequestInterface {
    public final static String TAG = "AD_MultiAdRequest";
    private static final int WAITING = 0, SUCCEEDED = 1, FAILED = 2;
    static Handler mHandler = new Handler(Looper.getMainLooper());

    private ArrayList<AdEvent> mAdEvents;
    private int[] mStates = new int[0];
    private long mTimeOut;
    private boolean mTimedOut;
    private boolean mFinished;
    private OnSucceedListener mOnSucceedListener;
    private OnFailedListener mOnFailedListener;

    private final Runnable mTimeOutRunnable = () -> {
        Log.i(TAG, "request time out");
        mTimedOut = true;
        if (mFinished) {
            return;
        }
        if (isPerfectResponse()) {
            if (mOnSucceedListener != null) mOnSucceedListener.onSucceed();
            return;
        }
        mFinished = true;
        if (mOnFailedListener != null) {
            mOnFailedListener.onFailed();
        }
    };

    public MultiAdRequest(long timeout) {
        mTimeOut = timeout;
    }

    public void setAdEvents(ArrayList<AdEvent> adEvents) {
        mAdEvents = adEvents;
        mStates = new int[adEvents == null ? 0 : adEvents.size()];
        if (!Utils.isCollectionEmpty(mAdEvents)) {
            for (AdEvent adEvent : mAdEvents) {
                adEvent.setAdRequestInterface(this);
            }
        }
    }

    public void requestFirstAd() {
        mFinished = false;
        mTimedOut = false;
        if (Utils.isCollectionEmpty(mAdEvents)) {
            if (mOnFailedListener != null) mOnFailedListener.onFailed();
            return;
        }
        if (mTimeOut > 0) {
            mHandler.removeCallbacks(mTimeOutRunnable);
            mHandler.postDelayed(mTimeOutRunnable, mTimeOut);
        }
        for (int i = 0; i < mAdEvents.size(); i++) {
            mAdEvents.get(i).requestAd(i);
        }
    }

    /** The index of the perfect answer, or -1. */
    private int perfectIndex() {
        boolean allAnswered = true;
        for (int i = 0; i < mStates.length; i++) {
            if (mStates[i] == SUCCEEDED) {
                return allAnswered || mTimedOut ? i : -1;
            }
            if (mStates[i] == WAITING) {
                allAnswered = false;
                if (!mTimedOut) return -1;
            }
        }
        return -1;
    }

    public boolean isPerfectResponse() {
        return perfectIndex() >= 0;
    }

    public int getPrefectProvider() {
        int i = perfectIndex();
        return i < 0 ? -1 : mAdEvents.get(i).getProvider();
    }

    public int getPrefectUnitId() {
        int i = perfectIndex();
        return i < 0 ? -1 : mAdEvents.get(i).getUnitId();
    }

    /** Ends the run: later answers are dropped and the timeout is called off. */
    public void setRequestFinished() {
        mFinished = true;
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    @Override
    public boolean isValid(int index) {
        return !mFinished && index >= 0 && index < mStates.length && mStates[index] == WAITING;
    }

    @Override
    public void onSucceed(int index) {
        if (!isValid(index)) {
            return;
        }
        mStates[index] = SUCCEEDED;
        if (isPerfectResponse() && mOnSucceedListener != null) {
            mOnSucceedListener.onSucceed();
        }
    }

    @Override
    public void onFail(int index) {
        if (isValid(index)) {
            mStates[index] = FAILED;
        }
    }

    /** All events run at once, so nothing is started here: the failure may make a later answer perfect or end the run. */
    @Override
    public void requestNextAd(int index) {
        if (mFinished) {
            return;
        }
        if (isPerfectResponse()) {
            if (mOnSucceedListener != null) mOnSucceedListener.onSucceed();
            return;
        }
        for (int state : mStates) {
            if (state == WAITING) return;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mOnFailedListener != null) mOnFailedListener.onFailed();
    }

    public void setOnSucceedListener(OnSucceedListener listener) {
        mOnSucceedListener = listener;
    }

    public void setOnFailedListener(OnFailedListener listener) {
        mOnFailedListener = listener;
    }

    public interface OnSucceedListener {
        void onSucceed();
    }

    public interface OnFailedListener {
        void onFailed();
    }
}
