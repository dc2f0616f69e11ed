/*
 * Process-wide ad configuration kept in a lazily created singleton. init stores the context, app
 * key, channel, installation id and app version, registers AdUtils with LoaderConfig, and hands it
 * a callback to isAdEnabled. Getters return null for these values until init has run. initADSdk
 * separately starts the GDTAdSdk and BDAdConfig SDKs with ids from BuildConfig. getReq_times hands
 * out a counter that changes on each call.
 */
package com.seltara.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.qq.e.comm.managers.GDTAdSdk;
import com.seltara.ad.utils.AdUtils;

import selnofen.adloader.LoaderConfig;

public class AdEnvironment {
    public static final int OS_TYPE = 1;
    private static final String SDK_VERSION = "1.0";
    /**
     * Read once from the "livetv.server" system property, with a built-in default; because it is
     * static, setServer changes it for every user.
     */
    public static String URL_SERVER = System.getProperty("livetv.server", "http://appl1-apiv1.tvportal.example");

    private static AdEnvironment mInstance;
    private static Context mContext;

    String mTag = "ADLoader-" + getClass().getSimpleName();

    private String mInstallationId;
    private String mAppKey = "";
    private String mAppVersion;
    private String mMarketChannel;

    private boolean mAdEnabled = true;
    private boolean mChannelAdEnabled = true;

    private boolean mShowLog = false;
    /**
     * req_times picks the branch in getReq_times; req_up counts upward from 1 and req_down
     * downward from -2.
     */
    private int req_times = 1, req_up = 1, req_down = -2;
    private boolean atHomePage = true;  // 默认在首页

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static AdEnvironment getInstance() {
        if (mInstance == null) {
            mInstance = new AdEnvironment();
        }

        return mInstance;
    }

    /**
     * The method reference makes LoaderConfig read mAdEnabled each time it asks, so later
     * setAdEnabled calls take effect without calling init again.
     */
    public void init(Context context, String appKey, String channel, String installationId) {
        mContext = context;
        mInstallationId = installationId;
        mMarketChannel = channel;
        mAppVersion = getAppVersion(context);
        mAppKey = appKey;
        LoaderConfig.INSTANCE.setCustomAdBusiness(new AdUtils());
        LoaderConfig.INSTANCE.setAdEnabled(this::isAdEnabled);

        Log.i("AdEnvironment", "init sdk version = " + SDK_VERSION);
    }

    public void setShowLog(boolean flag) {
        Log.i("AD_AdEnvironment", "showlog:" + flag);
        this.mShowLog = flag;
    }

    public boolean isShowLog() {
        return mShowLog;
    }

    /**
     * Independent of init; it needs only a Context.
     */
    public void initADSdk(Context context) {
        // 初始化广点通，gdtAppId
        GDTAdSdk.init(context, BuildConfig.gdtAppId);
        // 初始化百度，baiduAppSid
        initBaidu(context);
    }

    private void initBaidu(Context context) {
        Log.i(mTag, "initBaidu, baiduAppSid:" + BuildConfig.baiduAdAppSid);
        // Dialog type and animation style are both set to 0, and the SDK is configured before init
        // is called on it.
        BDAdConfig baiduAdConfig = new BDAdConfig.Builder()
                .setAppName("手机电视")
                .setAppsid(BuildConfig.baiduAdAppSid)
                .setDialogParams(new BDDialogParams.Builder()
                        .setDlDialogType(0)
                        .setDlDialogAnimStyle(0)
                        .build())
                .build(context);
        baiduAdConfig.init();

        // Allows device ID, location and storage access for the SDK and denies reading the app
        // list.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(false);
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getInstallationId() {
        return mInstallationId;
    }

    public String getMarketChannel() {
        return mMarketChannel;
    }

    public boolean isAdEnabled() {
        return mAdEnabled;
    }

    public void setAdEnabled(boolean enabled) {
        mAdEnabled = enabled;
    }

    public boolean isChannelAdEnabled() {
        return mChannelAdEnabled;
    }

    public void setChannelAdEnabled(boolean channelAdEnabled) {
        mChannelAdEnabled = channelAdEnabled;
    }

    /**
     * Returns the package's versionName, or "" when the package info is null, the version name is
     * empty, or the lookup throws.
     */
    private static String getAppVersion(Context context) {
        String appVersion = "";
        if (TextUtils.isEmpty(appVersion)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo == null) {
                    return appVersion;
                }
                appVersion = packageInfo.versionName;
                if (TextUtils.isEmpty(appVersion)) {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    public void setServer(String server) {
        URL_SERVER = server;
    }

    /**
     * Away from the home page this always returns 1. Otherwise, with a positive req_times,
     * successive calls return 1, 2, 3 and so on; a negative req_times yields -2, -3 and so on;
     * zero yields 1.
     */
    public int getReq_times() {
        if (!atHomePage) {
            return 1;
        }
        if (req_times > 0) {
            int r =  req_up;
            req_up++;
            return r;
        }
        if (req_times < 0) {
            int r =  req_down;
            req_down--;
            return r;
        }
        return 1;
    }
}
