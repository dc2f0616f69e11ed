/*
 * Tells whether this app's package owns the top task reported by ActivityManager, with an empty
 * name standing for no tasks or a failed lookup.
 */
package com.galmevel.module_user_analysis.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

object ForegroundAppUtil {
    private fun getForegroundPackageName(context: Context): String {
        val manager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = manager.getRunningTasks(1)
        if (runningTasks == null || runningTasks.isEmpty()) {
            return ""
        }
        try {
            // A null topActivity throws here and falls through to the empty result.
            return manager.getRunningTasks(1)[0].topActivity!!.packageName
        } catch (e: Exception) {
            // 获取失败时返回空字符串
        }
        return ""
    }

    fun isAppForeground(context: Context): Boolean {
        if (!TextUtils.equals(getForegroundPackageName(context), context.packageName)) {
            return false
        }
        return true
    }
}
