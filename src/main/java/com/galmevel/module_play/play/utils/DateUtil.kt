/*
 * Labels a yyyy-MM-dd date string as 今天 when it equals DateUtils.getCurrentDate(), otherwise as
 * its Chinese weekday name.
 */
package com.galmevel.module_play.play.utils

import com.galmevel.common.util.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmStatic

object DateUtil {

    /**
     * 描述日期
     *
     * @param datetime date
     * @return 今天、周几
     */
    @JvmStatic
    fun describeDate(datetime: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val dates = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val calendar = Calendar.getInstance()
        try {
            // On a parse failure the calendar keeps the current time, so today's weekday is
            // returned.
            calendar.time = simpleDateFormat.parse(datetime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting 1 indexes dates: Wednesday is 4,
        // giving 3 and 周三.
        val week = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val weekday = dates[if (week < 0) 0 else week]
        // A raw string comparison, so the input must match getCurrentDate's exact format.
        return if (datetime == DateUtils.getCurrentDate()) "今天" else weekday
    }
}
