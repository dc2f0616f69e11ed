package com.galmevel.lib_xm_ad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmevel.lib_xm_ad";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.galmevel.lib_xm_ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fast";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
