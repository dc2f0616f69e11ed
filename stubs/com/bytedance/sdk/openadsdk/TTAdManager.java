// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: the manager that makes
// ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
