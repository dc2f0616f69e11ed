/*
 * Shared controller that refreshes its ad every ten minutes on a background HandlerThread. A
 * received ad replaces the current one only when the content view is not on screen. In that case
 * its first material URL is shown (HTML is ignored) and the next refresh is scheduled. onFinish
 * only reschedules the refresh and does not inform the external listener.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.ViewParent;

import com.seltara.ad.bean.Ad;

public class QuitPlayingAdController extends BaseAdController {
    private static final String TAG8 = "QPAC-lipei";

    /**
     * 10 × 60 × 1000 = 600000 ms, that is, ten minutes.
     */
    private static final long UPDATE_INTERVAL_MS = 10 * 60 * 1000;

    private static volatile QuitPlayingAdController instance;

    private HandlerThread handlerThread;
    private Handler handler;

    public static QuitPlayingAdController getInstance(Context context){
        if (instance == null) {
            synchronized (QuitPlayingAdController.class) {
                if (instance == null) {
                    instance = new QuitPlayingAdController(context);
                }
            }
        }

        return instance;
    }
    private QuitPlayingAdController(Context context) {
        super(context);
        initHandlerThread();
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG8, "[run]");
            requestData();
        }
    };
    private void initHandlerThread() {
        handlerThread = new HandlerThread("update-ad-data");
        handlerThread.start();

        // requestData runs on this thread's looper, not on the main thread.
        handler = new Handler(handlerThread.getLooper());
    }

    private boolean shouldUpdateData() {
        boolean shouldUpdateData = true;

        if (contentView!=null) {
            boolean isShowing = contentView.isShown();
            ViewParent parent = contentView.getParent();
            Log.i(TAG8, "[onReceiveData] isShown=>" + isShowing + ", parent=>" + parent);
            // Updates are blocked only when the view is shown and attached to a parent; a missing
            // or hidden view lets the update through.
            if (isShowing && parent!=null){
                shouldUpdateData = false;
            }
        }

        Log.i(TAG8, "[shouldUpdateData] " + shouldUpdateData);

        return shouldUpdateData;
    }

    @Override
    public void onReceiveData(Ad ad) {
        Log.e(TAG8, "[onReceiveData] thread name : " + Thread.currentThread().getName());
        if (shouldUpdateData()){
            this.ad = ad;
            if (ad.getMaterialUrls() != null && ad.getMaterialUrls().size() > 0){
                if (contentView!=null) {
                    Log.i(TAG8, "[onReceiveData] mContentView=>" + contentView);
                    contentView.showAdInfo(ad.getMaterialUrls().get(0));
                }
            }

            // Removing first leaves a single pending refresh. An ad that arrives while the view is
            // on screen is dropped and schedules nothing, so the next refresh then depends on
            // onFinish.
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
        }
    }
    @Override
    public void onFinish(AdFinishEvent description) {

        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, UPDATE_INTERVAL_MS);
    }

    @Override
    public void release() {
        Log.i(TAG8, "[destroy]");

        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }

        if (handlerThread != null) {
            // After the thread quits, later posts to the handler are not delivered.
            handlerThread.quit();
        }

        instance = null;

        super.release();
    }
}
