/*
 * Converts between second or millisecond counts, clock strings and date strings. The formatting
 * helpers split a second count into hours, minutes and seconds and pad parts to two digits with
 * getTimeStr. getLongTime and getStringTime convert between an H:M:S string and milliseconds. The
 * date helpers build a new SimpleDateFormat on each call and use the device time zone.
 */
package com.galmevel.common.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale

object TimeUtils {

    /**
     * Hours appear only when non-zero and are not padded, so 59 gives 00:59 and 3725 gives
     * 1:02:05.
     */
    fun formatBySecond(second: Int): String {
        val hh: Int
        var mm: Int = 0
        var ss = second
        val time = StringBuilder()
        if (ss >= 60) {
            mm = ss / 60
            hh = if (mm >= 60) mm / 60 else 0
            mm %= 60
            ss %= 60
        } else {
            hh = 0
            mm = 0
        }
        if (hh > 0) {
            time.append(hh)
            time.append(":")
        }
        time.append(getTimeStr(mm)).append(":").append(getTimeStr(ss))
        return time.toString()
    }

    /**
     * Uses the same split as formatBySecond but always prints the hour field, so 3725 gives
     * 01:02:05.
     */
    fun formatBySecondHHMMSS(second: Int): String {
        val hh: Int
        var mm: Int = 0
        var ss = second
        val time = StringBuilder()
        if (ss >= 60) {
            mm = ss / 60
            hh = if (mm >= 60) mm / 60 else 0
            mm %= 60
            ss %= 60
        } else {
            hh = 0
            mm = 0
        }
        time.append(getTimeStr(hh)).append(":").append(getTimeStr(mm))
                .append(":").append(getTimeStr(ss))
        return time.toString()
    }

    fun formatByMillisHHMMSS(millis: Long): String {
        return formatBySecondHHMMSS((millis / 1000).toInt())
    }

    private fun getTimeStr(time: Int): StringBuilder {
        val timeStr = StringBuilder(time.toString())
        if (time < 10) {
            timeStr.insert(0, "0")
        }
        return timeStr
    }

    fun dateStrToDateStr(dateStr: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // The text is reformatted as yyyy-MM-dd, padding single-digit fields. Parsing stops at the
        // end of the match, so any trailing text is dropped.
        // Returns an empty string when the input cannot be parsed.
        val date: Date = sdf.parse(dateStr, ParsePosition(0)) ?: return ""
        return sdf.format(date)
    }

    fun getCurrentTimeStr(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date())
    }

    /**
     * 获取当前的时间戳
     * @return 当前时间戳
     */
    fun getTimeStamp(): String {
        // Returns seconds since the epoch, not milliseconds.
        return (System.currentTimeMillis() / 1000).toString()
    }

    /**
     * Expects a numeric zone offset after the seconds, as in +0800. Any parse failure is printed
     * and yields null.
     */
    fun getDateFromRFC(dateString: String?): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        var date: Date? = null
        try {
            date = format.parse(dateString)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return date
    }

    fun getYYMMDD(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    /**
     * Returns an empty string when getDateFromRFC cannot parse the input.
     */
    fun getYYMMDD(iso_8601_with_timeZone: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = getDateFromRFC(iso_8601_with_timeZone)
        return if (date == null) "" else format.format(date)
    }

    /**
     * Example: 01:02:05 gives 3600 + 120 + 5 = 3725 seconds, returned as 3725000 ms. Fewer than
     * three parts return 0, parts after the third are ignored, and a non-numeric part throws
     * NumberFormatException from toInt.
     */
    fun getLongTime(formatTime: String): Long {
        val times = formatTime.split(":")
        if (times.size < 3)
            return 0

        val minute = 3600 * times[0].toInt() + 60 * times[1].toInt()

        return (minute + times[2].toInt()) * 1000L
    }

    /**
     * Example: 3725000 ms gives 3725 s, which splits into 1 hour, 2 minutes and 5 seconds,
     * formatted as 01:02:05. Hours are not wrapped at 24.
     */
    fun getStringTime(time: Long): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())

        val t = time / 1000
        val seconds = t % 60
        val minutes = t / 60 % 60
        val hours = t / 3600

        formatBuilder.setLength(0)
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
    }
}
