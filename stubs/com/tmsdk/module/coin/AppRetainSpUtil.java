// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// the store of kept ad apps, as JSON by package name, in memory.
package com.tmsdk.module.coin;

import java.util.HashMap;
import java.util.Map;

public final class AppRetainSpUtil {
    private static final Store STORE = new Store();

    private AppRetainSpUtil() {
    }

    public static Store getISharePreferenceImp() {
        return STORE;
    }

    public static final class Store {
        private final Map<String, String> values = new HashMap<>();

        public synchronized String getString(String key, String defaultValue) {
            String v = values.get(key);
            return v == null ? defaultValue : v;
        }

        synchronized void putString(String key, String value) {
            values.put(key, value);
        }
    }
}
