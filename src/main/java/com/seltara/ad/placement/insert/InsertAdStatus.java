package com.seltara.ad.placement.insert;

/**
 * The state of the insert ad over the player, shared by its platforms: whether one is shown, and
 * how many requests failed since the last reset (PlayingInsertAdView).
 */
public class InsertAdStatus {
    private static final InsertAdStatus INSTANCE = new InsertAdStatus();

    public boolean mIsPresent;
    public int mFailedCount;

    public static InsertAdStatus getInstance() {
        return INSTANCE;
    }

    public void reset() {
        mIsPresent = false;
        mFailedCount = 0;
    }
}
