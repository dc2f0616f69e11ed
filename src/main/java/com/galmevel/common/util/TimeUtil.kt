/*
 * Formats second or millisecond counts as zero-padded clock strings and dates as yyyy/MM/dd, and
 * returns the day count of a month.
 */
package com.galmevel.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 *@Description: 时间工具类。
 */

object TimeUtil {
    /**
     * 根据传入的秒数，获取格式为 00:00:00
     * @param second 传入的秒数，Int 类型
     * @return 格式化的时间字符串
     */
    fun formatBySecondHHMMSS(second: Int): String {
        // Example: 3725 seconds gives minute 62, then hour 1, minute 2 and seconds 5, so the
        // result is 01:02:05. Hours beyond 99 print with more digits.
        val time = StringBuilder()
        var hour = 0
        var minute = 0
        var s = second
        if (s >= 60) {
            minute = s / 60
            if (minute >= 60) {
                hour = minute / 60
                minute %= 60
            }
            s %= 60
        }

        return time.append(getTimeStr(hour)).append(":")
            .append(getTimeStr(minute)).append(":")
            .append(getTimeStr(s)).toString()
    }

    /**
     * 根据传入的毫秒数，获取格式化的 00:00:00 格式的时间
     * @param millis 传入的毫秒数，Long 类型
     * @return 格式化的时间字符串
     */
    fun formatByMillisHHMMSS(millis: Long): String {
        // Integer division drops the sub-second part, so 1999 ms formats as 00:00:01.
        return formatBySecondHHMMSS((millis / 1000).toInt())
    }

    /**
     * 获取当月总天数
     */
    fun getDaysByYearMonth(year: Int, month: Int): Int {
        val now = Calendar.getInstance()
        now.set(Calendar.YEAR, year)
        now.set(Calendar.MONTH, month) //注意,Calendar对象默认一月为0
        now.set(Calendar.DAY_OF_MONTH, 1) //设置天为1号
        // Rolling changes only the day field, so from the 1st it wraps to the last day of the same
        // month. For example, month 1 (February) in a leap year gives 29.
        now.roll(Calendar.DAY_OF_MONTH, -1) //日期回滚一天，即当月最后一天
        return now.get(Calendar.DATE)
    }

    /**
     * 格式化时间为 yyyy/MM/dd 的格式
     */
    fun format2yyyyMMdd(millis: Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        return sdf.format(Date(millis))
    }

    /**
     * 获取两个字符的时间，前补0
     */
    private fun getTimeStr(time: Int): StringBuilder {
        val timeStr = StringBuilder(time.toString())
        if (time < 10) timeStr.insert(0, "0")
        return timeStr
    }
}
