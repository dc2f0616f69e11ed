/*
 * Thin wrapper over android.util.Log at debug, info and error levels, each taking a tag and either
 * a message or a lambda that builds it.
 */
package com.galmevel.module_player.utils

import android.util.Log

object SCLogger {

    /**
     * The lambda is always invoked, even when the level is filtered out.
     */
    fun debug(tag: String, string: () -> String) {
        Log.d(tag, string())
    }

    fun debug(tag: String, string: String) {
        Log.d(tag, string)
    }

    fun info(tag: String, string: () -> String) {
        Log.i(tag, string())
    }

    fun info(tag: String, string: String) {
        Log.i(tag, string)
    }

    fun error(tag: String, string: () -> String) {
        Log.e(tag, string())
    }

    fun error(tag: String, string: String) {
        Log.e(tag, string)
    }
}
