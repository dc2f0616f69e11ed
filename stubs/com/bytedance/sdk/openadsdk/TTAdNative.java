// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: the ad loader. A load
// for a slot hands back plain ads made from the request through the listener's load callback; an
// empty code id gets onError with Pangle's no-fill code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private interface Fill {
        void fill(PlainAd ad, int count);
    }

    private static void load(final AdSlot slot, final ErrorCallback listener, final Fill fill) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(slot.getCodeId())) listener.onError(TTAdConstant.ERROR_NO_AD, "no ad for an empty code id");
                else fill.fill(new PlainAd(slot.getCodeId()), Math.max(1, slot.getAdCount()));
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, listener, new Fill() {
            @Override
            public void fill(PlainAd ad, int count) {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new TTNativeExpressAd(context, ad));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        load(slot, listener, new Fill() {
            @Override
            public void fill(PlainAd ad, int count) {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new TTFeedAd(context, ad));
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        load(slot, listener, new Fill() {
            @Override
            public void fill(PlainAd ad, int count) {
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new TTNativeAd(context, ad));
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener, new Fill() {
            @Override
            public void fill(PlainAd ad, int count) {
                TTRewardVideoAd video = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(video);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(video);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener, new Fill() {
            @Override
            public void fill(PlainAd ad, int count) {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        load(slot, listener, new Fill() {
            @Override
            public void fill(PlainAd ad, int count) {
                listener.onSplashAdLoad(new TTSplashAd(context, ad));
            }
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        loadSplashAd(slot, listener, 3000);
    }

    public interface ErrorCallback {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorCallback {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener extends ErrorCallback {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends ErrorCallback {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorCallback {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        default void onRewardVideoCached(TTRewardVideoAd ad) {
        }
    }

    public interface FullScreenVideoAdListener extends ErrorCallback {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener extends ErrorCallback {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
