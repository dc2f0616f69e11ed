// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: the kinds of banner and
// interstitial ad.
package com.baidu.mobads.sdk.api;

public enum AdSize {
    Banner, InterstitialForVideoPausePlay
}
