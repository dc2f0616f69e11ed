/*
 * Writes at error level through android.util.Log, but only while the constant isDebug flag is
 * true.
 */
package com.galmevel.module_ad_snmi.utils

import android.util.Log

object Logger {
    val isDebug: Boolean = false

    fun d(tag: String, content: String) {
        if (isDebug) {
            Log.e(tag, content)
        }
    }
}
