package com.evralix.livetv.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts for the request headers; each getter returns "" rather than null.
 */
public class DeviceUtil {
    public static String getUniqueSerialNumber() {
        return Build.FINGERPRINT == null ? "" : Integer.toHexString(Build.FINGERPRINT.hashCode()) + Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getDeviceOaid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceOs() {
        return "android";
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
