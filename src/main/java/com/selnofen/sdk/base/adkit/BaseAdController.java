/*
 * Runs one ad slot's display cycle on top of AdController. setContentView registers this
 * controller as the view's listener. onReceiveData keeps the ad and has the view show it. The
 * view's onClose callback then forwards to the external listener and counts the ad's duration
 * down, reporting the remaining seconds through onProgress and TIMER_FINISH at the end. onFinish
 * and release both cancel the countdown.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.seltara.ad.bean.Ad;

/**
 *
 * 控制Adkit请求流程、处理请求结果（成功／失败事件）并通知到其他监听器
 * 基类主要处理播放流程，ContentView显示，内部事件响应和外部接口提供
 */
public class BaseAdController extends AdController {
    private static final String TAG = "BaseAdController-lipei";

    protected AdContentView contentView;
    /**
     * An earlier countdown is cancelled before onClose replaces it.
     */
    private AdCountDownTimer countDownTimer;

    public BaseAdController(Context context) {
        super(context);
        Log.i(TAG, "[BaseAdController]");
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;

        Log.i(TAG, "[init] mContentView=>" + contentView);
    }
    public AdContentView getContentView() {
        return contentView;
    }

    /**
     * v must not be null, because the listener registration below dereferences it; registering
     * this controller lets the view's callbacks reach it.
     */
    public void setContentView(AdContentView v) {
        this.contentView = v;

        Log.i(TAG, "[setContentView] mContentView=>" + contentView);

        contentView.setAdControllerListener(this);
    }

    @Override
    public void onReceiveData(Ad ad) {
        Log.e(TAG, "[onReceiveData] thread name : " + Thread.currentThread().getName());


        this.ad = ad;
        if (contentView == null) {
            return;
        }

        // HTML wins: an ad with both HTML and material URLs shows only the HTML, and with neither,
        // nothing is shown.
        if (!TextUtils.isEmpty(ad.getHtml())){
            contentView.showAdLink(ad.getHtml());
        } else if (ad.getMaterialUrls()!=null && ad.getMaterialUrls().size() > 0){
            contentView.showAdInfo(ad.getMaterialUrls().get(0));
        }
    }


    @Override
    public void onClose() {
        // Without a received ad there is no duration to count, so the callback is ignored and the
        // external listener hears nothing.
        if (ad == null) {
            return;
        }

        Log.e(TAG, "[onReceiveMaterial] mExternalControllerListener=>" + listener);

        if (listener != null) {
            listener.onClose();
        }

        Log.i(TAG, "[onReceiveMaterial] duration=>" + ad.getDuration());

        View parent = (View)contentView.getParent();

        // Duration is in seconds, so 5 gives a 5000 ms timer. A duration of zero or less starts no
        // timer and raises no finish event. When the parent view is missing or not visible,
        // TIMER_FINISH is reported at once instead of counting down.
        cancelCountDown();
        if (ad.getDuration() > 0) {
            if (parent != null && parent.getVisibility() == View.VISIBLE){
                int time = ad.getDuration() * 1000;
                countDownTimer = new AdCountDownTimer(time) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 4999 ms left reports 4.
                        int seconds = (int)( millisUntilFinished/ 1000);
                        Log.i(TAG, "[onTick] secondsUntilFinished=>" + seconds);
                        if (listener != null) {
                            listener.onProgress(seconds);
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.i(TAG, "[onFinish]");
                        if (listener != null) {
                            listener.onFinish(AdFinishEvent.TIMER_FINISH);
                        }
                    }
                }.start();
            } else {
                if (listener != null) {
                    listener.onFinish(AdFinishEvent.TIMER_FINISH);
                }
            }
        }
    }

    @Override
    public void onFinish(AdFinishEvent description) {
        Log.e(TAG, "[onFinish] description=>" + description);

        cancelCountDown();

        if (listener != null) {
            listener.onFinish(description);
        }
    }

    protected void pauseCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancelAll();
        }
    }

    protected void resumeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.sendTick();
        }
    }

    private void cancelCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void stopCountDown() {
        cancelCountDown();
    }

    @Override
    public void release() {
        super.release();
        cancelCountDown();
    }
}
