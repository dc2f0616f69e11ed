// Stand-in for the yilan short-video SDK (com.yilan.sdk), a content service no registry serves: its settings, which keep
// the share callback.
package com.yilan.sdk.ui.configs;

public final class YLUIConfig {
    private static final YLUIConfig INSTANCE = new YLUIConfig();
    private ShareCallback shareCallback;

    public static YLUIConfig getInstance() {
        return INSTANCE;
    }

    public void registerShareCallBack(ShareCallback callback) {
        shareCallback = callback;
    }

    public void unRegisterShareCallBack() {
        shareCallback = null;
    }
}
