// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: the SDK's start, which
// keeps the app id.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String id) {
        appId = id;
    }
}
