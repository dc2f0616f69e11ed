/*
 * Listener variant whose load callback delivers a ready Fragment instead of ad objects.
 */
package com.tz.sdk.coral.callback;

import android.support.v4.app.Fragment;

public abstract class CoralVideoFeedListener extends CoralADListener {

    /**
     * 广告加载成功
     *
     * @param fragment Fragment对象
     */
    public abstract void onAdLoaded(Fragment fragment);
}
