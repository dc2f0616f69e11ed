package com.galmevel.apiservice.Interceptor

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestExtensionTest {

    @Test
    fun onlyRequestsMarkedForCacheHaveACacheKey() {
        val url = "http://127.0.0.1/cms/v1.0/like?id=7"
        val plain = Request.Builder().url(url).post("{\"a\":1}".toRequestBody()).build()
        assertNull(plain.cachedKey())
        assertNull(plain.newBuilder().header("Cache", "false").build().cachedKey())
        assertEquals("$url{\"a\":1}", plain.newBuilder().header("Cache", "true").build().cachedKey())
        assertFalse(plain.isV1Dot2())
        assertTrue(Request.Builder().url("http://127.0.0.1/cms/v1.2/page").build().isV1Dot2())
    }
}
