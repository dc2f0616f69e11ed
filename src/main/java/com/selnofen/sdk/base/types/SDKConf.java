/*
 * Holds SDK settings; cachedVersionName is the static cache filled by
 * PhoNetInfo.getAppVersionName.
 */
package com.selnofen.sdk.base.types;


public class SDKConf {
    public static final String defaultLanguage = "zh";
    public static String cachedVersionName = "";
    public String channel = "";
    public String redirectUrl = null;
}
