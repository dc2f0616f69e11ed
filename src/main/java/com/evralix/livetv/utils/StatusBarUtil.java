package com.evralix.livetv.utils;

import android.app.Activity;

public class StatusBarUtil {
    /**
     * Content under a transparent status bar, with dark status-bar text when dark is true.
     */
    public static void setImmersiveStatusBar(Activity activity, boolean dark) {
        StatusBarUtils.setTranslucentStatus(activity);
        StatusBarUtils.setStatusBarDarkTheme(activity, dark);
    }
}
