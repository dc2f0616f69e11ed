// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// an ad request by business or task type.
package com.tmsdk.module.coin;

import android.os.Bundle;

public class AdConfig {
    final BUSINESS business;
    final int taskType;
    final Bundle params;

    public AdConfig(BUSINESS business, Bundle params) {
        this.business = business;
        this.taskType = -1;
        this.params = params;
    }

    public AdConfig(int taskType, Bundle params) {
        this.business = null;
        this.taskType = taskType;
        this.params = params;
    }

    public enum BUSINESS {
        COIN_DOWNLOAD_APP_AD, COIN_BANNER_EXIT, COIN_CARD_GIVE, COIN_VIDEO_FULLSCREEN, COIN_FEED_EXIT,
        COIN_TIPS_EXIT, COIN_SCROLL_EXIT, COIN_VIDEO_EXIT, COIN_SPLASH_EXIT, COIN_SLASH_VIDEO, COIN_VIDEO_FEEDS
    }
}
