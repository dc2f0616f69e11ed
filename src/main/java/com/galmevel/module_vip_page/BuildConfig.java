package com.galmevel.module_vip_page;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galmevel.module_vip_page";

  @Deprecated
  public static final String APPLICATION_ID = "com.galmevel.module_vip_page";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fast";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
