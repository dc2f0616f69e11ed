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

    public CustomizeVideo getCustomVideo() { return new CustomizeVideo(); }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean can) {
    }

    /** The video of an ad the app plays itself: a plain ad has none, and its play reports are dropped. */
    public static class CustomizeVideo {
        public String getVideoUrl() { return null; }

        public void reportVideoAutoStart() {
        }

        public void reportVideoStart() {
        }

        public void reportVideoPause(int position) {
        }

        public void reportVideoContinue(int position) {
        }

        public void reportVideoFinish() {
        }

        public void reportVideoBreak(int position) {
        }

        public void reportVideoError(int position, int errorCode, int extraCode) {
        }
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
