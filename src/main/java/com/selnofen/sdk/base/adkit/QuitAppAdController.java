/*
 * Controller reached through getInstance whose onFinish neither forwards the event nor cancels the
 * countdown; instead it schedules a new requestData on the main thread one minute later.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QuitAppAdController extends BaseAdController {

    private static final String TAG7 = "QuitAppAdController";

    private static volatile QuitAppAdController instance;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            requestData();
        }
    };

    public static QuitAppAdController getInstance(Context context){
        if (instance == null) {
            synchronized (QuitAppAdController.class) {
                if (instance == null) {
                    instance = new QuitAppAdController(context);
                }
            }
        }

        return instance;
    }

    public QuitAppAdController(Context context) {
        super(context);
    }

    @Override
    public void onFinish(AdFinishEvent description) {
        Log.i(TAG7, "[onFinish] description=>" + description);

        // Pending requests are not removed first, so two finish events within a minute lead to two
        // requests.
        handler.postDelayed(quitRunnable, 60000);
    }

    @Override
    public void release() {
        super.release();
        // release also drops any pending request and clears the shared instance.
        handler.removeCallbacks(quitRunnable);
        instance = null;
    }
}
