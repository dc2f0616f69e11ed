package com.galmevel.common.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegexUtilTest {

    @Test
    fun onlyWholeElevenDigitMobileNumbersPass() {
        assertTrue(RegexUtil.isPhoneNumber("13800138000"))
        assertFalse(RegexUtil.isPhoneNumber("23800138000"))
        assertFalse(RegexUtil.isPhoneNumber("138001380001"))
    }
}
