/*
 * Adds a response deadline to BaseAdController. requestData arms a main-thread timer, 3000 ms
 * unless setTimeout changed it, that reports TIME_OUT unless data, a finish event or release
 * removes it first. Received ads are validated before the listener hears of them, then shown as in
 * the base class.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.seltara.ad.bean.Ad;

public class TimeoutAdController extends BaseAdController {
    private static final String TAG6 = "TimeoutAdController";

    private static final long DEFAULT_TIMEOUT_MS = 3000;

    private Handler handler = new Handler(Looper.getMainLooper());
    private long timeoutMs = DEFAULT_TIMEOUT_MS;

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }

            AdContentView v = getContentView();
            Log.i(TAG6, "[run] v=>" + v);
            // A view that reports itself as showing suppresses the timeout; a missing view always
            // reports it.
            if (v != null && !v.isShowing()) {
                listener.onFinish(AdFinishEvent.TIME_OUT);
            }
            if (v == null) {
                listener.onFinish(AdFinishEvent.TIME_OUT);
            }
        }
    };


    public TimeoutAdController(Context context) {
        super(context);
    }

    @Override
    public void requestData() {
        super.requestData();

        scheduleTimeout();
    }

    protected void scheduleTimeout() {

        handler.postDelayed(timeoutRunnable, timeoutMs);
    }

    @Override
    public void release() {

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        super.release();
    }

    @Override
    public void onReceiveData(Ad ad) {

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        this.ad = ad;

        if (listener != null) {
            // With no HTML and either an empty or missing URL list or isMaterialValid returning
            // false, the listener gets ERROR_NO_MATERIAL instead of the ad; display below still
            // proceeds when URLs exist.
            if (TextUtils.isEmpty(ad.getHtml()) &&
                    ((ad.getMaterialUrls() == null || ad.getMaterialUrls().size() <= 0) || !isMaterialValid())) {

                // 如果没有素材, 或者素材无效
                listener.onFinish(AdFinishEvent.ERROR_NO_MATERIAL);
            } else {

                listener.onReceiveData(ad);
            }
        }

        // Opening ads without a positive duration get 3 seconds; this is set after the listener
        // has already received the ad.
        if (adParams.adType!=null && "opening".equals(adParams.adType)){
            if (this.ad.getDuration() <= 0) {
                this.ad.setDuration(3);
            }
        }

        if (contentView == null) {
            return;
        }

        if (!TextUtils.isEmpty(ad.getHtml())){
            contentView.showAdLink(ad.getHtml());
        } else if (ad.getMaterialUrls()!=null && ad.getMaterialUrls().size() > 0){
            if (contentView!=null){
                contentView.showAdInfo(ad.getMaterialUrls().get(0));
            }
        }
    }

    @Override
    public void onFinish(AdFinishEvent description) {
        super.onFinish(description);
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void setTimeout(long timeoutMs) {
        // Only timers armed after this call use the new value.
        this.timeoutMs = timeoutMs;
    }

    /**
     * Hook for subclasses; this one accepts any non-empty URL list.
     */
    protected boolean isMaterialValid() {
        return true;
    }
}
