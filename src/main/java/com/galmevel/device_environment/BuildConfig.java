package com.galmevel.device_environment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmevel.device_environment";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.galmevel.device_environment";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fast";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLED = true;
}
