/*
 * Mutable holder of app and session settings in public fields, with constant preference keys,
 * package names and type codes shared with other code.
 */
package com.selnofen.sdk.base.types;

public class AppInfo {
    public static final String userAgentPrefix = "DopTV/";
    public static final String playerPackage = "galmevel.player";
    public final static String showColumnHelpTipsKey = "showColummControllerHelpTips";
    public static final String cmsSplashUrlKey = "cmssplashUrl";
    public static final String adSplashUrlKey = "adsplashUrl";
    public static final String localCpVersionKey = "localCPVersion";
    public static final String localCpId = "localCP888888";
    public static final String lepadPackage = "galmevel.cctv.lepad";
    /**
     * Sentinel for an int that has not been assigned yet; networkState and errorCode both start at
     * this -1.
     */
    public static final int unsetValue = -1;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    /**
     * Same value as typeThree.
     */
    public static final int defaultSourceType = 3;

    public int appType;
    public int networkState = unsetValue;
    public int screenMode;
    public String serverUrl;
    public String appKey;
    public String appSecret;
    public String userToken;
    public String channelId;
    public String appVersion = "1.0";

    /**
     * Starts as "" rather than null.
     */
    public String extraInfo = "";

    public int errorCode = unsetValue;

    public int retryCount = 0;

    public ThirdPartyAppSet thirdPartyAppSet;

    public boolean debugMode = false;

    public String appTitle;
    public String appFlavor;
    public AppInfo() {
    }
}
