package com.evralix.livetv.ui.view.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The prize wheel: six sectors under a pointer that starts a draw. startRotate turns the wheel
 * five times round and stops with the given sector under the pointer.
 */
public class RotateLotteryLayout extends FrameLayout {
    private static final int SECTORS = 6;
    private final LotteryEntity[] mEntities = new LotteryEntity[SECTORS];
    private final View mWheel;
    private final TextView mPointer;
    private OnNineTabLotteryListener mListener;
    private boolean mRunning;

    public RotateLotteryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < SECTORS; i++) {
            mEntities[i] = i % 2 == 1 ? new LotteryEntity(LotteryEntity.TYPE_GOLD, "金币")
                    : new LotteryEntity(LotteryEntity.TYPE_NONE, "谢谢参与");
        }
        mWheel = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                RectF r = new RectF(0, 0, getWidth(), getHeight());
                for (int i = 0; i < SECTORS; i++) {
                    paint.setColor(i % 2 == 1 ? 0xFFFFB300 : 0xFFFFF3E0);
                    canvas.drawArc(r, -90 + i * 360f / SECTORS, 360f / SECTORS, true, paint);
                }
            }
        };
        addView(mWheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointer = new TextView(context);
        mPointer.setText("抽");
        mPointer.setGravity(Gravity.CENTER);
        mPointer.setBackgroundColor(0xFFFF7043);
        mPointer.setPadding(32, 32, 32, 32);
        mPointer.setOnClickListener(v -> {
            if (mListener != null) mListener.onLotteryStart();
        });
        addView(mPointer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void addOnNineTabLotteryListener(OnNineTabLotteryListener listener) {
        mListener = listener;
    }

    public boolean isLotteryRunning() {
        return mRunning;
    }

    /**
     * Presses the pointer, as a tap on it does.
     */
    public void setPoiinterperformClick() {
        mPointer.performClick();
    }

    public void startRotate(final int position) {
        mRunning = true;
        float sector = 360f / SECTORS;
        float target = 360f * 5 + (360f - (position * sector + sector / 2));
        ObjectAnimator animator = ObjectAnimator.ofFloat(mWheel, View.ROTATION, 0f, target).setDuration(4000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
                if (mListener != null) mListener.onLotteryEnd(position, mEntities[position]);
            }
        });
        animator.start();
    }
}
