/*
 * Converts between epoch milliseconds, Calendar values and formatted date strings, and builds
 * relative labels such as today, minutes ago or play durations. Each call creates its own Calendar
 * or SimpleDateFormat, so no formatter is shared between calls. Time zones differ per method: some
 * fix GMT+8 or Asia/Shanghai, while others use the device default zone through
 * Calendar.getInstance() or an unzoned SimpleDateFormat. The same instant can therefore fall on
 * different days in different methods. The parsing helpers return a fallback value, such as the
 * current time or an empty string, instead of throwing on malformed input.
 */
package com.galmevel.common.util

import android.util.Log

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /**
     * Log tag used only by the debug output in getCreateTimeStr2.
     */
    val TAG = "DateUtils"
    /**
     * 获取当天0点的时间戳
     */
    @JvmStatic
    fun getTodayTimeZone(): Long {
        // Midnight is computed in GMT+8 whatever the device zone is. All four fields must be
        // cleared, because leaving milliseconds set would shift the result by up to 999 ms.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Same truncation as the no-argument overload, but for the given instant: any moment in a
     * GMT+8 day maps to that day's 00:00:00.000 GMT+8.
     */
    fun getTodayTimeZone(time: Long): Long {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        calendar.time = Date(time)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Classifies time against an inclusive window: 0 before start, 1 when start <= time <= end,
     * and 2 after end. A time equal to end still counts as inside.
     */
    fun compareCurrMillSec(time: Long, start: Long, end: Long): Int {
        if (time < start) return 0
        if (time <= end) return 1
        return 2
    }

    /**
     * Labels time by comparing it with GMT+8 midnights. At or after today's midnight is today, the
     * 24 hours before that are yesterday, and anything older is earlier. Future times also count
     * as today.
     */
    fun getCreateTimeStr2(time: Long): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val todayTime = calendar.timeInMillis
        Log.d(TAG, "0点时间戳：" + todayTime)
        // The calendar is lenient, so hour -24 rolls it back to the previous midnight instead of
        // failing. This must run after todayTime is read, because it mutates the same calendar.
        calendar.set(Calendar.HOUR_OF_DAY, -24)
        val yesterTime = calendar.timeInMillis
        Log.d(TAG, "昨天0点的时间戳：" + yesterTime)
        if (time >= todayTime) {
            return "今天"
        } else {
            if (yesterTime <= time && todayTime > time) {
                return "昨天"
            }
            return "更早"
        }


    }

    /**
     * 根据时间戳获取距离当前时间多久的字符串
     */
    fun getCreateTimeStr(time: Long): String {
        // Elapsed whole minutes, truncated: 150 seconds ago gives 2. A time in the future gives a
        // negative value and an empty string.
        val interval = ((System.currentTimeMillis() - time) / 1000).toInt() / 60//分钟
        if (interval < 0) {
            return ""
        }
        if (interval == 0) {
            return "刚刚"
        }
        if (interval < 60) {
            return interval.toString() + "分钟前"
        }
        // Up to and including 1440 minutes shows whole hours, so 90 minutes gives 1 hour and
        // exactly 1440 gives 24 hours.
        if (interval <= 24 * 60) {
            return (interval / 60).toString() + "小时前"
        }
        // 1441 to 2879 minutes is labelled yesterday, and 2880 to 4319 the day before. These are
        // elapsed spans, not calendar days.
        if (interval < 48 * 60) {
            return "昨天"
        }
        if (interval < 72 * 60) {
            return "前天"
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val yearSdf = SimpleDateFormat("yyyy", Locale.CHINA)
        val sdfShowDate = SimpleDateFormat("MM-dd", Locale.CHINA)
        val date = Date(time)
        // Older times show month-day when their year matches the device's current year, and the
        // full year-month-day otherwise.
        if (yearSdf.format(date) == Calendar.getInstance().get(Calendar.YEAR).toString()) {
            return sdfShowDate.format(date)
        }
        return sdf.format(date)
    }

    /**
     * @param playTimeMs 播放时长（毫秒）
     */
    fun getPlayTime(playTimeMs: Int): String {
        // Works in whole seconds, and the hour form is used only above 3600 s, so exactly one hour
        // renders as 60:00. Example: 3725000 ms gives 3725 s, then 62 minutes, output 01:02:05.
        // 125000 ms gives 02:05.
        var playTime = playTimeMs / 1000
        val format = DecimalFormat("00")
        val sb = StringBuilder()
        if (playTime > 3600) {
            playTime = playTime / 60
            sb.append(format.format((playTime / 60).toLong()))
                    .append(":")
                    .append(format.format((playTime % 60).toLong()))
                    .append(":")
            sb.append(format.format((playTimeMs / 1000 % 60).toLong()))
        } else {
            sb.append(format.format((playTimeMs / 1000 / 60).toLong()))
                    .append(":")
                    .append(format.format((playTimeMs / 1000 % 60).toLong()))
        }
        return sb.toString()
    }

    fun getStringDate(): String {
        val currentTime = Date()
        val formatter = SimpleDateFormat("yyyy/MM/dd")
        formatter.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val dateString = formatter.format(currentTime)
        // Drops the two century digits, leaving yy/MM/dd in Asia/Shanghai.
        return dateString.substring(2)
    }

    fun getDay(time: Long): String {
        // The Long is passed straight to format, which SimpleDateFormat accepts as an epoch-millis
        // Number.
        SimpleDateFormat("dd").let {
            it.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            return it.format(time)
        }
    }

    fun getHour(time: Long): String {
        SimpleDateFormat("HH").let {
            it.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            return it.format(time)
        }
    }

    fun getHourAndMin(time: Long): String {
        SimpleDateFormat("HH:mm").let {
            it.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            return it.format(time)
        }
    }

    fun getHourAndMinChinese(time: Long): String {
        SimpleDateFormat("HH点mm分").let {
            it.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            return it.format(time)
        }
    }

    fun getYearAndMD(time: Long): String {
        SimpleDateFormat("yyyy/MM/dd").let {
            it.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            // Same two-digit-year trimming as getStringDate, but for the given instant.
            return it.format(time).substring(2)
        }
    }

    /**
     * 获取以前的指定日期文本，精确到日期
     */
    fun getFormerlyTimeString(days: Int): String {
        // Relies on getFormerlyTime's yy/MM/dd layout, where index 1 is the month and index 2 the
        // day. One leading zero is removed from each, so 03 becomes 3, before the month and day
        // characters are appended.
        val times = getFormerlyTime(days).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val sb = StringBuilder()
        if (times[1].startsWith("0")) {
            sb.append(times[1].substring(1))
        } else {
            sb.append(times[1])
        }
        sb.append("月")
        if (times[2].startsWith("0")) {
            sb.append(times[2].substring(1))
        } else {
            sb.append(times[2])
        }
        return sb.append("日").toString()
    }


    /**
     * 获取以前的指定日期文本，精确到日期
     */
    fun getFormerlyTime(days: Int): String {
        // 以yy/MM/dd的格式获取以前某天的时间
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        val calendar = Calendar.getInstance()
        sdf.timeZone = calendar.timeZone
        // Shifts by days - 1, so days = 1 is today, days = 2 is yesterday and zero gives tomorrow.
        // The zone is the device default.
        calendar.add(Calendar.DATE, -days + 1)
        return sdf.format(calendar.time).substring(2)
    }

    /**
     * 获取以前的指定日期文本，精确到日期
     */
    fun getFormerlyTime2(days: Int): String {
        // 以yyyy-MM-dd的格式获取以前某天的时间
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val calendar = Calendar.getInstance()
        sdf.timeZone = calendar.timeZone
        // Same offset rule as getFormerlyTime, but keeps the four-digit year and dashes.
        calendar.add(Calendar.DATE, -days + 1)
        return sdf.format(calendar.time)
    }

    /**
     * 获取当前的本地时间，根据本地时区
     */
    fun getLocalDateString(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val calendar = Calendar.getInstance()
        sdf.timeZone = calendar.timeZone
        // Formats the current instant in the device default zone, which Calendar.getInstance()
        // exposes.
        return sdf.format(System.currentTimeMillis())
    }

    /**
     * 返回时间戳
     * @param date 格式：yyyy-MM-dd HH:mm:ss
     */
    fun StringConverMils(date: String): Long {
        // The calendar starts at now, so when parsing fails the current time is returned instead
        // of an error. The input is read as Asia/Shanghai wall time.
        val cv = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        try {
            val d = sdf.parse(date)
            cv.time = d
        } catch (e: ParseException) {
        }

        return cv.timeInMillis
    }

    /**
     * 返回时间
     */
    fun MilsConverString(time: Long): String {
        val d = Date(time)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        // Uses the same pattern and zone as StringConverMils, so the pair round-trips to whole
        // seconds.
        return sdf.format(d)
    }


    fun getDayOfWeek(): String {
        val date = Date()
        // Full weekday name in the device default locale and zone.
        val sdf = SimpleDateFormat("EEEE")
        val dateStr = sdf.format(date)
        return dateStr
    }

    /**
     * 获取 Date
     */

    fun getDateFromRFC(dateStr: String?): Date {
        // Z parses offsets written like +0800. Any exception during parsing yields the current
        // time, so callers cannot tell a bad string from now.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        return try {
            format.parse(dateStr)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    /**
     * 得到毫秒数
     */

    fun getMilsFromRFC(rfcStr: String?): Long {
        // Inherits getDateFromRFC's fallback, so an unparseable string gives the current millis.
        return getDateFromRFC(rfcStr).time
    }

    /**
     * 获取 rfc 日期
     */

    fun getRFCStrFromDateStr(dateStr: String): String {
        // The compact input is read in the device default zone, and the output appends that zone's
        // offset in Z form. A parse failure yields an empty string.
        val `in` = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val out = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        try {
            return out.format(`in`.parse(dateStr))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * yyyy-MM-dd'T'HH:mm:ssZ
     * into yyyy-MM-dd HH:mm:ss
     */

    fun getDateStrFromRFCStr(rFCStr: String): String {
        val `in` = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val out = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        try {
            // out parses the offset string and in formats the result, so the wall time is
            // re-expressed in the device default zone. A parse failure yields an empty string.
            return `in`.format(out.parse(rFCStr))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * yyyyMMddHHmmss
     * into yyyy-MM-dd
     */

    fun getDateStrFromDateStr(dateStr: String): String {
        val `in` = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val out = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            // The time digits are parsed and then discarded, so only the date part is kept. A
            // parse failure yields an empty string.
            return out.format(`in`.parse(dateStr))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * Compare date with now
     *
     * @return false if date is earlier than now, otherwise true
     */

    fun compareToNowTime(date: Date): Boolean {
        val now = Date()
        // Date.compareTo returns -1 only when date is strictly earlier, so an equal instant
        // returns true.
        if (date.compareTo(now) == -1)
            return false
        else
            return true
    }

    /**
     * 获取当前的本地时间，根据本地时区
     * @return yyyyMMddHHmmss格式
     */
    fun getNowDateString(): String {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val calendar = Calendar.getInstance()
        sdf.timeZone = calendar.timeZone
        // Uses the same device-zone handling as getLocalDateString, in the compact layout.
        return sdf.format(System.currentTimeMillis())
    }

    /**
     * 输入时间戳, 获取时间格式 yyyyMMdd'T'HHmmss
     * @return yyyyMMdd'T'HHmmss 格式
     */
    fun getTimeString(mils: Long): String {
        val date = Date(mils)
        // No zone is set, so the device default zone applies, unlike MilsToHHMMSS, which fixes
        // Asia/Shanghai.
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss")
        return format.format(date)
    }

    fun MilsToHHMMSS(mils: Long): String {
        val date = Date(mils)
        val format = SimpleDateFormat("HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        return format.format(date)
    }

    fun isToday(milSec: Long): Boolean {
        val mCalendar = Calendar.getInstance()
        val mSysDate = Date(System.currentTimeMillis())
        mCalendar.time = mSysDate

        val mCreateCalendar = Calendar.getInstance()
        mCreateCalendar.timeInMillis = milSec
        // Both calendars use the device default zone. Year and day-of-year must both match, so the
        // same day number in another year is not today.
        return mCreateCalendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR) && mCreateCalendar.get(Calendar.DAY_OF_YEAR) - mCalendar.get(Calendar.DAY_OF_YEAR) == 0
    }


    /**
     * 输入形如 2017-05-05T23:00:00+0800, 输出 2017/05/05
     */
    fun format2yyyyMMdd(sour: String?): String? {
        // Takes the text before the first T and swaps dashes for slashes. Null input returns null.
        return sour?.split("T")?.firstOrNull()?.replace("-", "/")
    }

    /**
     * 输入形如 2017-05-05T16:00:00+0800, 输出 16:00:00
     */
    fun formatHHMMSS(sour: String?): String? {
        // Takes the text after the last T and cuts it at the first plus sign, dropping a positive
        // offset.
        return sour?.split("T")?.lastOrNull()?.split("\\+".toRegex())?.firstOrNull()
    }

    fun getCurrentDate(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            return sdf.format(Date())
        } catch (e: Exception) {
            // Returns a fixed date string if formatting throws.
            return "2017-04-08"
        }

    }

    /**
     * 判断当前时间处于哪个时段
     */
    fun isLockedPlayScreen(): Boolean {
        var result = false
        var currentHourMinSec = 0
        try {
            val calendar = Calendar.getInstance()
            // Seconds since local midnight: 06:30:00 gives 23400.
            currentHourMinSec = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
        } catch (e: Exception) {

        }

        // Both bounds are exclusive, so exactly 06:00:00 (21600) or 22:00:00 gives false. If
        // reading the calendar failed, the value stays 0 and the result is false.
        if (currentHourMinSec > 6 * 3600 && currentHourMinSec < 22 * 3600) {
            result = true  //6:00-22:00
        }
        return result
    }

    /**
     * 计算当前的小时，分，秒 数
     */
    fun getCurrentHourMinSec(): Long {
        var currentHourMinSec: Long = 0
        try {
            val calendar = Calendar.getInstance()
            // Same seconds-since-midnight value as in isLockedPlayScreen: 01:02:03 gives 3723. It
            // stays 0 if reading fails.
            currentHourMinSec = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)).toLong()
        } catch (e: Exception) {

        }
        return currentHourMinSec
    }
}
