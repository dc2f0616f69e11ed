// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: a feed ad: the plain
// ad, an image, so its video listener never hears a video.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(Context context, PlainAd ad) {
        super(context, ad);
    }

    public double getVideoDuration() { return 0; }

    /** An image ad has no video view. */
    public View getAdView() { return null; }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean can) {
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
