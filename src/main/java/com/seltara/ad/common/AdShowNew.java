/*
 * Decides which one of several concurrently requested ads gets shown, working on its own
 * background HandlerThread. After init, result messages reach handleMessage2 through mChildHandler
 * with a status in arg1 and a 1-based ad index in arg2, and mAdStatus records each ad's state. A
 * successful ad is shown at once if it has priority 1 or every lower index has failed or timed
 * out; otherwise it waits in AdQueueNew. An all-ads timeout shows a waiting ready ad or reports
 * failure. Showing an ad cancels the rest and quits the thread. setOnListener must be called
 * before messages arrive, because the listener is used without a null check.
 */
package com.seltara.ad.common;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.seltara.ad.debug.utils.AdLog;

public class AdShowNew {
    private String TAG = "AdShowNew " + System.currentTimeMillis();
    AdQueueNew mAdQueueNew = null;
    public boolean mShowing = false;
    public Handler mChildHandler = null;
    public boolean mOutOfTime = false;
    /**
     * Per-ad state, stored at index minus one: -1 pending, 0 failed, 1 succeeded, 2 timed out.
     */
    public int[] mAdStatus = null;
    /**
     * Cleared by the first success or failure message; an all-ads timeout reports event 10 only
     * while this is still true.
     */
    public boolean mNeedOutOfTimeAll = true;
    public static final int MSG_AD_MESSAGE_OUT_OF_TIME = -1;
    private int mAd_num;
    private HandlerThread mHandlerThread;
    private OnListener mOnListener;

    /**
     * Sends arg1 MSG_AD_MESSAGE_OUT_OF_TIME, which handleMessage2 only logs in its default branch,
     * so the runnable's lasting effect is setting mOutOfTime.
     */
    Runnable outTimeRunable = new Runnable() {
        @Override public void run() {
            Message msg = new Message();
            msg.arg1 = MSG_AD_MESSAGE_OUT_OF_TIME;
            mOutOfTime = true;
            mChildHandler.sendMessage(msg);
        }
    };

    private long AD_REQUSET_OUT_OF_TIME_INSERT = 10000;


    public AdShowNew(int num) {
        mAd_num = num;
    }

    public interface OnListener {
        void onShowSucceed(int index);


        void onOneOutOfTime(int index);


        void onShowFailed();
    }


    /**
     * Must run before any message or any isOutOfTime call, because it allocates mAdStatus and the
     * queue. It returns false if starting the thread throws.
     */
    public boolean init() {

        mAdStatus = new int[mAd_num];
        for (int i = 0; i < mAdStatus.length; i++) {
            mAdStatus[i] = -1;
        }
        mAdQueueNew = new AdQueueNew(mAd_num);

        try {
            mHandlerThread = new HandlerThread("ad_reshow");
            mHandlerThread.start();
        } catch (Exception e) {
            Log.e(TAG, "creat HandlerThread fail!!!");
            return false;
        }
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            mChildHandler = new Handler(mHandlerThread.getLooper()) {
                @Override public void handleMessage(Message msg) {
                    handleMessage2(msg);
                }
            };
            if (mChildHandler == null) {
                return false;
            }
        }

        return true;
    }

    public boolean threadHasQuit() {

        return null == mChildHandler;
    }

    /**
     * index is 1-based and must be at least 1; an index above mAd_num yields false rather than
     * throwing.
     */
    public boolean isOutOfTime(int index) {

        if (index > mAdStatus.length) {
            return false;
        }
        return mAdStatus[index - 1] == 2;
    }

    // arg1: 0 = failed, 1 = succeeded, 2 = one ad timed out, 3 = all ads timed out; arg2 is the 1-based ad index.
    public void handleMessage2(Message msg) {
        switch (msg.arg1) {
            case 1:
                if (msg.arg2 > mAd_num) {
                    Log.d(TAG, "handleMessage: STATUS_SUCCES: index error: index: " + msg.arg2);
                } else {

                    mAdStatus[msg.arg2 - 1] = 1;
                    mNeedOutOfTimeAll = false;
                    // msg.obj must be the ad's AdQueueData; showAd either shows it or queues it
                    // until the earlier ads resolve.
                    showAd((AdQueueData) msg.obj, msg.arg2);
                }
                break;
            case 0:
                Log.d(TAG, "handleMessage: STATUS_FAIL " + msg.arg2);
                if (msg.arg2 > mAd_num) {
                    Log.d(TAG, "handleMessage: STATUS_FAIL: index error: index: " + msg.arg2);
                } else {
                    mNeedOutOfTimeAll = false;
                    mAdStatus[msg.arg2 - 1] = 0;
                }
                break;
            case 2:

                if (msg.arg2 > mAd_num) {
                    Log.d(TAG, "handleMessage: STATUS_OUT_OF_TIME_ONE_AD: index error: index: " + msg.arg2);
                } else {
                    // Only an ad that is still pending triggers the listener call and event 6, but
                    // the status is set to 2 in every in-range case.
                    if (mAdStatus[msg.arg2 - 1] != 0 && mAdStatus[msg.arg2 - 1] != 1) {
                        Log.d(TAG, "handleMessage: STATUS_OUT_OF_TIME_ONE_AD: " + msg.arg2);
                        mOnListener.onOneOutOfTime(msg.arg2);
                        ReportAdEvent(6, (AdEventNew) msg.obj);
                    }
                    mAdStatus[msg.arg2 - 1] = 2;
                }
                break;
            case 3:

                Log.d(TAG, "handleMessage: STATUS_OUT_OF_TIME_ALL_AD");
                mOutOfTime = true;

                // The order matters: the waiting ad is shown, or failure is reported, and the rest
                // are cancelled before the thread stops taking messages.
                showAdOutOfTime();
                quitThread();
                if (mNeedOutOfTimeAll) {

                    ReportAdEvent(10, (AdEventNew) msg.obj);
                }
                break;
            default:
                Log.d(TAG, "handleMessage: default");
                break;
        }

    }

    private void quitThread() {

        mChildHandler = null;
        // quitSafely exists only above API 17. It lets messages that are already due still run,
        // while quit drops everything pending. Nulling mChildHandler first makes threadHasQuit
        // report true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mHandlerThread.quitSafely();
        } else {
            mHandlerThread.quit();
        }
    }

    private void removeOtherAd() {
        for (int i = 0; i < mAdQueueNew.size(); i++) {
            if (null == mAdQueueNew) {

                return;
            }
            AdQueueData tmp = mAdQueueNew.remove();
            if (tmp != null) {
                showAd2(tmp, false);
            }
        }
    }

    private void showAd2(AdQueueData data, boolean isShow) {
        if (data.getHandler() != null) {
            Message message = new Message();
            if (isShow) {
                // mShowing lets only the first ad that reaches this point be shown; later ones
                // just log.
                if (mShowing) {
                    Log.d(TAG, "showAd2: other ad is showing");
                } else {
                    Log.d(TAG, "showAd2: mShowing");
                    mShowing = true;
                    mOnListener.onShowSucceed(data.getIndex());
                    cannelAD();

                    // The winning ad's own handler receives arg1 1 as its cue to display, after
                    // the queued ones were sent arg1 0.
                    message.arg1 = 1;
                    data.getHandler().sendMessage(message);
                    quitThread();
                }
            }
        }
    }

    private void cannelAD() {

        Log.d(TAG, "cannelAD");
        // Drains as many entries as the queue held when the loop began, sending each queued ad's
        // handler arg1 0 so that it is not shown.
        for (int i = mAdQueueNew.size(); i > 0; i--) {
            if (null == mAdQueueNew) {

                return;
            }
            AdQueueData tmp = mAdQueueNew.remove();
            if (tmp != null) {
                Handler hander = tmp.getHandler();
                if (hander != null) {
                    Log.d(TAG, "cannelAD sendMessage: " + (i - 1));
                    Message message = new Message();
                    message.arg1 = 0;
                    hander.sendMessage(message);
                }
            }
        }
    }

    private boolean showAdOutOfTime() {
        Log.d(TAG, "showAdOutOfTime");
        if (null != mAdQueueNew) {
            // Takes the entry that AdQueueNew.remove returns. An empty queue reports failure
            // unless an ad is already showing, and a taken entry is shown only if its status is 1.
            AdQueueData tmp = mAdQueueNew.remove();
            if (tmp == null) {
                if (!mShowing) {
                    mOnListener.onShowFailed();
                }
            } else {
                if (tmp.getStatus() == 1) {
                    Log.d(TAG, "showAdOutOfTime show: Priority: " + tmp.getPriority());
                    showAd2(tmp, true);
                }
            }
            cannelAD();
        }
        return false;
    }

    private boolean canShow(AdQueueData data, int index) {

        // Priority 1 ads skip the ordering check. Otherwise every lower index must have failed or
        // timed out: for index 3 with statuses [0, 2, 1] the ad shows, but with [-1, 2, 1] it is
        // queued.
        if (1 == data.getPriority()) {
            return true;
        }

        if (index > mAdStatus.length) {
            Log.e(TAG, "index error");
            return false;
        }
        for (int i = 0; i < index - 1; i++) {
            if (mAdStatus[i] != 2 && mAdStatus[i] != 0) {
                return false;
            }
        }

        return true;
    }


    private void showAd(AdQueueData data, int index) {

        if (mAdQueueNew == null || data == null) {

            return;
        }

        if (canShow(data, index)) {
            Log.d(TAG, "showAd show :index: " + index + " Priority: " + data.getPriority());
            showAd2(data, true);
        } else {
            mAdQueueNew.add(data);
        }
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }

    private void ReportAdEvent(int type, AdEventNew adEvent) {
        // The server report needs a non-null event with nonzero ad and unit ids; the local log is
        // written either way.
        if (null != adEvent && adEvent.getAdId() != 0 && adEvent.getUnitId() != 0) {
            AdManager.get().reportAdEventExplicit(type, adEvent.getAdId(), adEvent.getUnitId());

        }
        AdLog.d(TAG, type, adEvent);
    }
}
