// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// its start, which keeps the context and settings and succeeds.
package com.tmsdk.module.coin;

import android.content.Context;

public final class TMSDKContext {
    private static Context context;
    private static AbsTMSConfig config;
    private static boolean logEnabled;
    private static boolean autoConnection;

    private TMSDKContext() {
    }

    public static boolean init(Context ctx, AbsTMSConfig cfg) {
        context = ctx.getApplicationContext();
        config = cfg;
        return true;
    }

    public static void setTMSDKLogEnable(boolean enable) { logEnabled = enable; }

    public static void setAutoConnectionSwitch(Context ctx, boolean on) { autoConnection = on; }

    public static Context getApplicationContext() { return context; }

    /** The device's id for the service: the install's Android id. */
    public static String getGUID() {
        return context == null ? "" : android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static int getCoinProductId() { return 0; }
}
