package com.evralix.livetv.ui.view.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Today's draws out of 100, with the four rewards for reaching 5, 30, 60 and 100 draws.
 */
public class LotteryCompleteProgressView extends LinearLayout {
    private static final int[] STEPS = {5, 30, 60, 100};
    private final ProgressBar mProgressBar;
    private OnLotteryCompleteProgressListener mListener;

    public interface OnLotteryCompleteProgressListener {
        void onRewardClick(int position);

        void onSizeChanged();
    }

    public LotteryCompleteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout rewards = new LinearLayout(context);
        for (int i = 0; i < STEPS.length; i++) {
            final int position = i;
            TextView reward = new TextView(context);
            reward.setText(STEPS[i] + "次");
            reward.setBackgroundColor(0xFFFFB300);
            reward.setPadding(16, 8, 16, 8);
            reward.setOnClickListener(v -> {
                if (mListener != null) mListener.onRewardClick(position);
            });
            rewards.addView(reward, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(rewards);
    }

    public void addOnLotteryCompleteProgressListener(OnLotteryCompleteProgressListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) mListener.onSizeChanged();
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

}
