package com.seltara.ad.debug.utils

import android.util.Log
import com.seltara.ad.debug.AdDebugConstant

/**
 * Ad layer log: writes to logcat and, while the ad debug switch is on, keeps each line with its
 * level prefix ("<d>", "<i>", "<w>", "<e>") in [logList] for AdLogFragment.
 */
object AdLog {
    @JvmField
    val logList = LogList<String>()

    @JvmStatic
    fun d(tag: String?, vararg msg: Any?) = log(Log.DEBUG, "<d>", tag, msg)

    @JvmStatic
    fun i(tag: String?, vararg msg: Any?) = log(Log.INFO, "<i>", tag, msg)

    @JvmStatic
    fun w(tag: String?, vararg msg: Any?) = log(Log.WARN, "<w>", tag, msg)

    @JvmStatic
    fun e(tag: String?, vararg msg: Any?) = log(Log.ERROR, "<e>", tag, msg)

    private fun log(priority: Int, prefix: String, tag: String?, msg: Array<out Any?>) {
        val text = msg.joinToString(" ")
        Log.println(priority, tag ?: "AdLog", text)
        if (AdDebugConstant.isAdDebugOpen) {
            logList.add("$prefix$tag: $text\n")
        }
    }
}
