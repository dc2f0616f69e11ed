package com.seltara.ad.common;

/**
 * Told when an ad view over the player (PlayingAdView, PlayingInsertAdView) shows and hides.
 */
public interface AdViewListener {
    void onShow();

    void onHide();
}
