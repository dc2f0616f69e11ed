package com.galmevel.apiservice.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AESUtilTest {

    @Test
    fun shortKeyIsPaddedAndTextComesBack() {
        val sealed = AESUtil.encryptString2Base64("channel=cctv1", "k1", "0123456789abcdef")
        assertEquals("channel=cctv1", AESUtil.decryptBase642String(sealed, "k1", "0123456789abcdef"))
    }

    @Test
    fun wrongKeyGivesNothing() {
        val sealed = AESUtil.encryptString2Base64("channel=cctv1", "k1", "0123456789abcdef")
        assertNull(AESUtil.decryptBase642Byte(sealed, "other", "0123456789abcdef"))
    }
}
