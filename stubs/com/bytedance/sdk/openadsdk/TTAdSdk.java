// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: the SDK's start, which
// succeeds at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    public static TTAdManager init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) callback.success();
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
