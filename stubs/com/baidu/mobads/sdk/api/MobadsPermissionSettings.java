// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: the permissions the SDK
// may use, kept as given.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {
    private static boolean readDeviceId, location, storage, appList;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allow) { readDeviceId = allow; }

    public static void setPermissionLocation(boolean allow) { location = allow; }

    public static void setPermissionStorage(boolean allow) { storage = allow; }

    public static void setPermissionAppList(boolean allow) { appList = allow; }
}
