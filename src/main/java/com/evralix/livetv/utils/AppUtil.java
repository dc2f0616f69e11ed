package com.evralix.livetv.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    public static String getPackge(Context context) {
        return context.getPackageName();
    }

    /**
     * The version name, or "" when the package manager has none.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
