// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: what hears a reward
// video ad. onReward(Map) passes to onReward() unless it is overridden.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    default void onReward(Map<String, Object> map) {
        onReward();
    }

    default void onReward() {
    }

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
