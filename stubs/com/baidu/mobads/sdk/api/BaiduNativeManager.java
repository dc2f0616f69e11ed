// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: the native-ad loader. A
// load for a placement hands back a plain ad through onNativeLoad; an empty placement id gets onNoAd.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class BaiduNativeManager {
    /** Baidu's no-fill code. */
    static final int NO_AD = 403;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.placeId = placeId;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!PlainAd.fills(placeId)) listener.onNoAd(NO_AD, "no ad for an empty placement id");
                else listener.onNativeLoad(Collections.singletonList(new NativeResponse(new PlainAd(placeId))));
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int errorCode, String message);

        void onNoAd(int errorCode, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
