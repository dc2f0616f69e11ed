// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: the ad loader. A load
// for a position id hands back plain ads through the listener; position id 0, the empty slot, gets
// onError with the no-fill code.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class KsLoadManager {
    /** Kuaishou's no-fill code. */
    static final int NO_AD = 40003;

    private static boolean empty(KsScene scene, ErrorListener listener) {
        if (scene.getPosId() != 0) return false;
        listener.onError(NO_AD, "no ad for an empty position id");
        return true;
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (empty(scene, listener)) return;
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) ads.add(new KsNativeAd(new PlainAd(String.valueOf(scene.getPosId()))));
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (empty(scene, listener)) return;
                List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (empty(scene, listener)) return;
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(new PlainAd(String.valueOf(scene.getPosId()))));
            }
        });
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        default void onRewardVideoResult(List<KsRewardVideoAd> ads) {
        }
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd ad);

        default void onRequestResult(int adNumber) {
        }
    }
}
