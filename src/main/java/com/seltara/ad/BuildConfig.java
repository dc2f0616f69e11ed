package com.seltara.ad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  @Deprecated
  public static final String APPLICATION_ID = "com.seltara.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fast";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final String LIBRARY_PACKAGE_NAME = "com.seltara.ad";

  public static final String baiduAdAppSid = "YOUR_BAIDU_APP_SID";
  public static final String byteDanceAppId = "YOUR_BYTEDANCE_APP_ID";
  public static final String gdtAppId = "YOUR_GDT_APP_ID";
}
