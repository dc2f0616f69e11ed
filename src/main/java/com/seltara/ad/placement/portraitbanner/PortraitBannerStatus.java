package com.seltara.ad.placement.portraitbanner;

/**
 * The state of a portrait banner slot shared by its platforms, as InsertAdStatus is for the
 * insert ad: whether one is shown and how many requests failed; reset before each round.
 */
public class PortraitBannerStatus {
    private static final PortraitBannerStatus INSTANCE = new PortraitBannerStatus();

    public boolean mIsPresent;
    public int mFailedCount;

    public static PortraitBannerStatus getInstance() {
        return INSTANCE;
    }

    public void reset() {
        mIsPresent = false;
        mFailedCount = 0;
    }
}
