package com.evralix.livetv.ui.view.lottery;

/**
 * A lottery board's start button was pressed, or its draw stopped on position.
 */
public interface OnNineTabLotteryListener {
    void onLotteryStart();

    void onLotteryEnd(int position, LotteryEntity entity);
}
