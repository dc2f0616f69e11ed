// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: what hears an ad view
// being built, shown and clicked.
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {
    void onViewCreated(View view);

    void onAdError(AdError error);

    void onAdLoaded();

    void onAdEvent(AdEvent event);
}
