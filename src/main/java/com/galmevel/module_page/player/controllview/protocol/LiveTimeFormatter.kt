/*
 * Reads the value as epoch seconds and formats it as HH点mm分 clock time in Asia/Shanghai. Zero,
 * negative or failing input yields 00:00.
 */
package com.galmevel.module_page.player.controllview.protocol

import java.text.SimpleDateFormat
import java.util.TimeZone

class LiveTimeFormatter:ITimeFormatter {
    override fun format(seconds: Long): String {
        if (seconds <= 0) return "00:00"
        return try {
            val sdf = SimpleDateFormat("HH点mm分")
            sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            // For example, 3600 is 01:00 UTC, which is shown as 09点00分.
            sdf.format(seconds*1000)
        } catch (e: Throwable) {
            "00:00"
        }
    }
}
