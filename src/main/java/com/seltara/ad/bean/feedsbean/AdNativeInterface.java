/*
 * Contract that feed ads implement so display code can render their text and image, report shows
 * and clicks, and read landing and source types.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

public interface AdNativeInterface {
    int getLandingType();

    boolean hasShown();

    boolean hasClicked();

    String getTitle();

    String getContent();

    String getImage();

    void clickAd(View view);

    void reportFailed(long time);

    void reportSuccess(long time);

    String getAdNativeType();

    void reportAdShown(View view);
}
