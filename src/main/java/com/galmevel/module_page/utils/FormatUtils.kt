/*
 * Formatting helpers for millisecond durations, clock times in the Asia/Shanghai zone, ISO-8601
 * parsing through a shared formatter, and mapping a yyyy-MM-dd date to a Chinese weekday label.
 */
package com.galmevel.module_page.utils

import com.galmevel.module_player.bean.ISO8601DateTimeAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not
 * wrapped at 60.
 */
fun Long.formatToMinutesSecond(): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) - TimeUnit.MINUTES.toSeconds(minutes)
    return (if (minutes > 9) "$minutes" else "0$minutes") + ":" + (
            if (seconds > 9) "$seconds" else "0$seconds")
}

/**
 * A new formatter is built on every call, and the zone is fixed to Asia/Shanghai whatever the
 * device zone is.
 */
fun Long.getHourAndMinChinese(): String{
    val format = java.text.SimpleDateFormat("HH点mm分")
    format.timeZone =  TimeZone.getTimeZone("Asia/Shanghai")
    return format.format(this)
}

/**
 * 把UTC时间字符串转换为毫秒
 * @return Long 毫秒
 */
fun String.utcTimeToMillisecond(): Long? {
    var date: Date?
    try {
        // The formatter is one shared instance, so each parse takes its lock; any parse error
        // returns null instead of throwing.
        date = synchronized(ISO8601DateTimeAdapter.formatter) { ISO8601DateTimeAdapter.formatter.parse(this) }
    } catch (e: Exception) {
        return null
    }
    return date?.time
}

fun Long.getHourAndMin(): String {
    val format = java.text.SimpleDateFormat("HH:mm")
    format.timeZone =  TimeZone.getTimeZone("Asia/Shanghai")
    return format.format(this)
}
fun dateToWeek(datetime: String): String {
    if(datetime.isEmpty())    return ""
    val f = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    val cal = Calendar.getInstance()
    try {
        val date = f.parse(datetime)
        cal.time = date
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays directly; for
    // example, Monday is 2, giving 1 and "周一".
    var w = cal.get(Calendar.DAY_OF_WEEK) - 1
    if (w < 0)
        w = 0
    // Today's date gives "今天" in place of the weekday; the check compares strings in the same
    // yyyy-MM-dd pattern.
    return if (datetime == getCurrentDate()) {
        "今天"
    } else {
        weekDays[w]
    }
}
// 获取当前日期
fun getCurrentDate(): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    return try {
        format.format(Date())
    } catch (e: Exception) {
        "2017-04-08"
    }
}
