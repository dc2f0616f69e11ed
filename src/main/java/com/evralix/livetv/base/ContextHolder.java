package com.evralix.livetv.base;

import android.content.Context;

/**
 * Holds the running application's context for code that has none at hand.
 */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
