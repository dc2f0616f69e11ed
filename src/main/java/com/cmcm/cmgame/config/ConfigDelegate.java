package com.cmcm.cmgame.config;

/**
 * The host's answers to ConfigFacade: app identity, the signed-in user and a key-value store.
 */
public interface ConfigDelegate {
    String getAppId();

    String getAppName();

    String getAppVersion();

    String getSdkVersion();

    String getUserId();

    String getToken();

    String getRegion();

    void putString(String key, String value);

    String getString(String key, String defaultValue);

    void putLong(String key, Long value);
}
