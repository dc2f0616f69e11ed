/*
 * Process-wide static holder for the app context, channel id and user id, plus two connectivity
 * checks. The context and channel id are write-once: initContext keeps the first context it gets,
 * and setChannelIdOnce ignores calls once a non-empty id is stored. setUserId always overwrites.
 * setIds applies both rules in one call.
 */
package com.cmcm.cmgame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class AppEnv {

    private static Context appContext;
    /**
     * Starts empty and stays replaceable until a non-empty value is stored, because null or empty
     * arguments leave it empty.
     */
    private static String channelId = "";
    private static String userId;


    public static void setIds(String channelId, String userId){
        setChannelIdOnce(channelId);
        setUserId(userId);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        AppEnv.userId = userId;
    }

    public static void initContext(Context context) {
        if(appContext == null) {
            // Later calls are ignored once a context is held, even if they pass a different one.
            appContext = context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setChannelIdOnce(String channelId) {
        // TextUtils.isEmpty treats null and "" alike, so either one counts as unset.
        if (TextUtils.isEmpty(AppEnv.channelId)){
            AppEnv.channelId = channelId;
        }
    }

    public static String getChannelId() {
        return channelId;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (context == null) {
            return isAvailable;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when an active network exists and reports itself available; a null manager
            // or null network info gives false.
            if (manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
                isAvailable = true;
            }
        } catch (Exception e) {
            // Any exception, such as a missing network-state permission, is reported as no
            // network.
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * 判断Wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;

        try {
            ConnectivityManager connectionManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectionManager == null)
                return false;

            // Looks only at the Wi-Fi network, whichever network is active; only the CONNECTED
            // state counts, so CONNECTING gives false.
            NetworkInfo networkINfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkINfo == null)
                return false;

            if (networkINfo.getState() == NetworkInfo.State.CONNECTED)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }


}
