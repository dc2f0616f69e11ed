/*
 * Formats a duration in seconds as mm:ss, or as hh:mm:ss once it reaches an hour, zero-padding
 * each field below 10.
 */
package com.galmevel.module_page.player.controllview.protocol

class VodTimeFormatter:ITimeFormatter {
    override fun format(seconds: Long): String {
        var s = seconds.toInt()
        var m = 0
        var h = 0
        if (s >= 60) {
            m = s / 60
            s %= 60
        }
        if (m >= 60) {
            h = m / 60
            m %= 60
        }
        // For example, 3725 gives h=1, m=2, s=5, shown as 01:02:05, while 59 gives 00:59.
        return if (h > 0) {
            "${formatStr(h)}:${formatStr(m)}:${formatStr(s)}"
        } else {
            "${formatStr(m)}:${formatStr(s)}"
        }
    }

    private fun formatStr(t: Int): String {
        return if (t < 10) {
            "0$t"
        } else {
            "$t"
        }
    }
}
