/*
 * Forwards tagged messages to android.util.Log. d writes only when AppUtil reports a debug build,
 * while i, w and both e overloads always write. The three-argument e also logs the throwable.
 */
package com.galmevel.common.util

import android.util.Log
import com.galmevel.common.BaseApplication

object Logger {
    private const val VERBOSE = 2
    private const val DEBUG = 3
    private const val INFO = 4
    private const val WARN = 5
    private const val ERROR = 6
    private const val LEVEL = DEBUG

    fun v(tag: String, msg: String) {
    }

    fun d(tag: String, msg: String) {
        if(AppUtil.isApkDebug(BaseApplication.getAppContext())) {
            Log.d(tag, msg)
        }
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(tag: String, msg: String?, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }
}
