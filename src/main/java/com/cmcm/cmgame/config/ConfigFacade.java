/*
 * Static front that forwards each app, user and region lookup and each key-value read or write to
 * one shared ConfigDelegate. setDelegate must run before any other method, because each one calls
 * through the field directly and would throw NullPointerException while it is still null.
 */
package com.cmcm.cmgame.config;

public class ConfigFacade {
    /**
     * Shared by all the static methods and replaced whole by each setDelegate call, so the
     * delegate installed last serves every later lookup.
     */
    private static ConfigDelegate delegate;
    public static void setDelegate(ConfigDelegate configDelegate) {
        delegate = configDelegate;
    }

    public static String getAppId() {
        return delegate.getAppId();
    }

    public static String getAppName() {
        return delegate.getAppName();
    }

    public static String getAppVersion() {
        return delegate.getAppVersion();
    }

    public static String getSdkVersion() {
        return delegate.getSdkVersion();
    }

    public static String getUserId() {
        return delegate.getUserId();
    }

    public static String getToken() {
        return delegate.getToken();
    }


    public static String getRegion() {
        return delegate.getRegion();
    }

    public static void putString(String key, String value) {
        delegate.putString(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return delegate.getString(key, defaultValue);
    }

    public static void putLong(String key, Long value) {
        delegate.putLong(key, value);
    }

}
