package com.selnofen;

import android.util.Log;

/**
 * The SDK's log.
 */
final class Logger2 {
    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
