package com.cmcm.cmgame.common.log;

import android.util.Log;

/**
 * The game box's log, on android.util.Log.
 */
public class GameLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
