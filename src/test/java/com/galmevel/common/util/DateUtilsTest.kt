package com.galmevel.common.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {

    @Test
    fun playTimeShowsHoursOnlyPastOneHour() {
        assertEquals("01:02:05", DateUtils.getPlayTime(3_725_000))
        assertEquals("60:00", DateUtils.getPlayTime(3_600_000))
        assertEquals("00:59", DateUtils.getPlayTime(59_999))
    }
}
