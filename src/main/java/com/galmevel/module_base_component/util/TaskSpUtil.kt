/*
 * Keeps one TaskBean as JSON in a private SharedPreferences file and hands back a bean for the
 * current day. Empty or unparsable data gives a new bean, and a stored bean from another day is
 * reset to today. Changes persist only after saveTask is called.
 */
package com.galmevel.module_base_component.util

import android.content.Context
import android.content.SharedPreferences
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.local.entity.TaskBean
import com.google.gson.Gson

object TaskSpUtil {

    private const val SP_NAME = "sp_coin_task"
    private const val KEY_TASK = "key_coin_task"

    private val prefs: SharedPreferences = BaseApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun loadTask(): TaskBean {
        val taskJson = prefs.getString(KEY_TASK, "")
        val todayTimeZone = DateUtils.getTodayTimeZone(System.currentTimeMillis())
        if (taskJson.isNullOrEmpty()) {
            return TaskBean(todayTimeZone)
        } else {
            try {
                val taskBean = Gson().fromJson(taskJson, TaskBean::class.java)
                if (taskBean.todayTimeZone != todayTimeZone) {
                    // 是否是同一天的，是的话就不重置
                    taskBean.reset(todayTimeZone)
                }
                return taskBean
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return TaskBean(todayTimeZone)
    }

    fun saveTask(taskBean: TaskBean) {
        // apply() writes asynchronously, so a loadTask right after this still sees the saved value
        // in memory.
        prefs.edit().putString(KEY_TASK, Gson().toJson(taskBean)).apply()
    }
}
