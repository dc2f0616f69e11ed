package com.evralix.livetv.ui.view.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The nine-tab lottery: eight prizes round a start button in a 3x3 grid. A draw runs the light
 * round the ring three times and stops on the lucky number set before startAnim.
 */
public class NineTabLotteryFrameLayout extends FrameLayout {
    /** Grid cell of each ring position, clockwise from the top left. */
    private static final int[] RING_CELLS = {0, 1, 2, 5, 8, 7, 6, 3};
    private final TextView[] mTabs = new TextView[8];
    private final LotteryEntity[] mEntities = new LotteryEntity[8];
    private OnNineTabLotteryListener mListener;
    private int mLuckNum;
    private boolean mRunning;

    public NineTabLotteryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        TextView[] cells = new TextView[9];
        for (int i = 0; i < 9; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setPadding(24, 24, 24, 24);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(i / 3, 1f), GridLayout.spec(i % 3, 1f));
            grid.addView(cells[i], lp);
        }
        for (int p = 0; p < 8; p++) {
            mEntities[p] = p % 2 == 0 ? new LotteryEntity(LotteryEntity.TYPE_GOLD, "金币")
                    : new LotteryEntity(LotteryEntity.TYPE_NONE, "谢谢参与");
            mTabs[p] = cells[RING_CELLS[p]];
            mTabs[p].setText(mEntities[p].getName());
        }
        cells[4].setText("抽奖");
        cells[4].setBackgroundColor(0xFFFF7043);
        cells[4].setOnClickListener(v -> {
            if (mListener != null) mListener.onLotteryStart();
        });
        addView(grid);
        highlight(-1);
    }

    public void addOnNineTabLotteryListener(OnNineTabLotteryListener listener) {
        mListener = listener;
    }

    public void setLuckNum(int luckNum) {
        mLuckNum = luckNum;
    }

    public boolean isLotteryRunning() {
        return mRunning;
    }

    public void startAnim() {
        mRunning = true;
        ValueAnimator animator = ValueAnimator.ofInt(0, 8 * 3 + mLuckNum).setDuration(3000);
        animator.addUpdateListener(a -> highlight((int) a.getAnimatedValue() % 8));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
                highlight(mLuckNum);
                if (mListener != null) mListener.onLotteryEnd(mLuckNum, mEntities[mLuckNum]);
            }
        });
        animator.start();
    }

    private void highlight(int position) {
        for (int p = 0; p < 8; p++) {
            mTabs[p].setBackgroundColor(p == position ? 0xFFFFB300 : 0xFFFFF3E0);
        }
    }
}
