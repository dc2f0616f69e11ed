// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: what hears an interstitial ad.
package com.baidu.mobads.sdk.api;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
