package com.seltara.ad.utils;

/**
 * An ad that follows the lifecycle of the screen showing it (PlayingInsertAdView hands it on).
 */
public interface OnLifecycleChange {
    void onResume();

    void onPause();

    void onDestroy();

    void onOrientationConfigChange(boolean isPortrait);
}
