package com.galmevel.common.init.network.config

import com.galmevel.module_reportor.data.source.net.lib.interceptor.SignInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ParamsBuilderTest {

    @Test
    fun listValuesRepeatTheKeyAndNullsAreLeftOut() {
        val query = ParamsBuilder().add("id", listOf(3, 5)).add("page_alias", "home").add("soffset", null).toIdentityMap()
        assertEquals(listOf("id=3", "id=5", "page_alias=home"), query.entries.map { "${it.key}=${it.value}" }.sorted())
        assertEquals("a=1&b=x&b=y", ParamsBuilder.addAll(mapOf("b" to listOf("x", "y"), "a" to 1)))
    }

    @Test
    fun reportSignCoversTheFixedKeysInOrder() {
        val sign = SignInterceptor.buildSignString(mapOf<String, Any>("timestamp" to 5, "app_key" to "k", "net_type" to "wifi"))
        assertEquals("app_key=k&app_version=null&bssid=null&channel=null&device_id=null&gcid=null&imei=null&" +
            "installation_id=null&latitude=null&longitude=null&mac_address=null&os_type=null&os_version=null&timestamp=5", sign)
        assertFalse(sign.contains("net_type"))
    }
}
