/*
 * Counts down in one-second steps on a Handler, calling onTick with the remaining milliseconds and
 * then onFinish. start, cancel and the handler share their state under the instance lock.
 */
package com.selnofen.sdk.base.adkit;

import android.os.Handler;
import android.os.Message;

/**
 * 模拟Android原生的倒计时
 */
public abstract  class AdCountDownTimer {
    private static final int MSG_TICK = 1;

    /** 毫秒数 */
    private final long millisInFuture;

    private boolean cancelled = false;

    /** 还剩下的毫秒数 */
    private long millisRemaining;

    /**
     * With 3000 ms it ticks 3000, 2000 and 1000 one second apart and finishes on the fourth
     * message. With 2500 ms it ticks 2500, 1500 and 500, then finishes once the count reaches
     * -500.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (AdCountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = millisRemaining;
                //millisLeft<=0的时候，需要执行onFinish
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    //millisLeft > 0的时候，执行onTick方法，并重新发送消息
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(MSG_TICK), 1000);

                    millisRemaining -= 1000;
                }
            }
        }
    };

    /**
     * 构建计时器
     * @param millisInFuture 毫秒
     */
    public AdCountDownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }


    public final synchronized AdCountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once, on the caller's thread, with no
        // tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        this.millisRemaining = millisInFuture;

        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Clears queued ticks without setting cancelled, so a later sendTick resumes from the count
     * that remains.
     */
    public void cancelAll(){
        handler.removeCallbacksAndMessages(null);
    }

    public void sendTick(){
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
    }

    /**
     * 回调函数
     * @param millisUntilFinished 剩余的毫秒数
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 定时完成的回调函数
     */
    public abstract void onFinish();
}
