/*
 * Mutable static settings for base URLs, a timeout value and a debug flag. selectEnvironment picks
 * the API host from ApiUrls by matching a key string. Every base URL starts empty, and only apiUrl
 * is assigned in this class.
 */
package com.selnofen;

public final class SdkConfig
{
    public static String adBaseUrl;
    public static int timeoutMillis;
    public static String omsBaseUrl;
    public static String apiUrl;
    public static String areaBaseUrl;
    public static String epgBaseUrl;
    public static boolean debugEnabled;
    public static String platform;
    public static final int ENVIRONMENT_NEW_HOST = 3600000;
    public static final int ENVIRONMENT_RELEASE = 2700000;
    public static final int ENVIRONMENT_TEST = 1800000;
    
    static {
        SdkConfig.adBaseUrl = "";
        SdkConfig.omsBaseUrl = "";
        SdkConfig.apiUrl = "";
        SdkConfig.areaBaseUrl = "";
        SdkConfig.epgBaseUrl = "";
        // The default value equals ENVIRONMENT_RELEASE, and selectEnvironment replaces it with the
        // ENVIRONMENT_NEW_HOST value.
        SdkConfig.timeoutMillis = 2700000;
    }
    
    /**
     * The key must be non-null because s.equals is called on it. Any key other than the three
     * listed falls back to ApiUrls.apiV1Url. The method also refreshes debugEnabled from
     * FileUtils.isDebug.
     */
    public static void selectEnvironment(final String s) {
        SdkConfig.timeoutMillis = 3600000;
        SdkConfig.debugEnabled = FileUtils.isDebug();
        String apiUrl;
        if (s.equals("N2M4ZWUxODhmZGE3")) {
            apiUrl = ApiUrls.miApiV1Url;
        }
        else if (s.equals("vt5mncTSjD1V")) {
            apiUrl = ApiUrls.ykApiV1Url;
        }
        else if (s.equals("hfUs3QJKkQYM")) {
            apiUrl = ApiUrls.hkApiV1Url;
        }
        else {
            apiUrl = ApiUrls.apiV1Url;
        }
        SdkConfig.apiUrl = apiUrl;
    }
}
