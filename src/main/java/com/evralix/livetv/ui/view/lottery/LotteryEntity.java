package com.evralix.livetv.ui.view.lottery;

/**
 * One prize of a lottery board. Type 17 is a coin reward; 0 wins nothing.
 */
public class LotteryEntity {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GOLD = 17;

    private final int lotteryType;
    private final String name;

    public LotteryEntity(int lotteryType, String name) {
        this.lotteryType = lotteryType;
        this.name = name;
    }

    public int getLotteryType() {
        return lotteryType;
    }

    public String getName() {
        return name;
    }
}
