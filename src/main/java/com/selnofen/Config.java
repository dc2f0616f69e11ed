package com.selnofen;

import android.content.Context;

import com.galmevel.apiservice.AesData;
import com.galmevel.common.BaseApplication;
import com.galmevel.common.util.AppUtil;
import com.leon.channel.helper.ChannelReaderUtil;
import com.seltara.ad.debug.AdDebugConstant;

/**
 * The SDK's settings: the app key and os type sent to the server, and the ad test mode, which
 * only a debug build or the "adtest" channel may switch on (from the settings screen).
 */
public class Config {
    public static final int OS_TYPE_ANDROID = 1;
    public static final Config instance = new Config();
    public static final String appKey = AesData.app_key;
    /** Sent as os_type with share links. */
    public static final String version = String.valueOf(OS_TYPE_ANDROID);

    public static int getOsType() {
        return OS_TYPE_ANDROID;
    }

    public static boolean isAdTestEnabled() {
        Context context = BaseApplication.getAppContext();
        return AppUtil.INSTANCE.isApkDebug(context) || "adtest".equals(ChannelReaderUtil.getChannel(context));
    }

    public boolean isTestMode() {
        return isAdTestEnabled() && AdDebugConstant.INSTANCE.isAdDebugOpen();
    }

    public boolean isDebug() {
        return isTestMode();
    }
}
