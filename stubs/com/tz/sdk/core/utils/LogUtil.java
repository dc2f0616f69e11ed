// Stand-in for the Coral ad SDK's log (com.tz.sdk.core.utils), whose core no registry serves:
// writes to the Android log.
package com.tz.sdk.core.utils;

import android.util.Log;

public final class LogUtil {
    public static void debug(String tag, String message, boolean upload) {
        Log.d(tag, message);
    }
}
