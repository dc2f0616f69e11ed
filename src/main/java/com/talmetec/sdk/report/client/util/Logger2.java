package com.talmetec.sdk.report.client.util;

import android.util.Log;

/**
 * 上报SDK的日志, 基于android.util.Log.
 */
public final class Logger2 {
    private static final String TAG = "ReportSDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }

    public static void logException(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
