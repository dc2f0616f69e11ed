// Stand-in for Tencent MTA's StatConfig: its online custom properties come from a service that is
// not here, so every property reads as the default the caller gives.
package com.tencent.stat;

public final class StatConfig {
    private StatConfig() {
    }

    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }
}
