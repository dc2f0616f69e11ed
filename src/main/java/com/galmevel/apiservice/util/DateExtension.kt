/*
 * Formats a Date by pattern using the default time zone and Locale.CHINA symbols, and shifts a
 * Date by whole days through Calendar.
 */
package com.galmevel.apiservice.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date.format(format: String): String {
    val dateFormat = SimpleDateFormat(format, Locale.CHINA)
    dateFormat.timeZone = Calendar.getInstance().timeZone
    return dateFormat.format(this)
}

fun Date.addDays(days: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DATE, days)
    return calendar.time
}
