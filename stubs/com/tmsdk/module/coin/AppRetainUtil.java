// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// keeps downloaded and installed ad apps in the store.
package com.tmsdk.module.coin;

import com.google.gson.Gson;

public final class AppRetainUtil {
    private static final Gson GSON = new Gson();

    private AppRetainUtil() {
    }

    public static void putDownloadAppToSp(String packageName, AppRetainModel model) {
        AppRetainSpUtil.getISharePreferenceImp().putString(packageName, GSON.toJson(model));
    }

    public static void putInstalledAppToSp(String packageName, AppRetainModel model) {
        AppRetainSpUtil.getISharePreferenceImp().putString(packageName, GSON.toJson(model));
    }
}
