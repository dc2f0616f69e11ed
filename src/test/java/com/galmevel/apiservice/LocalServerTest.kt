package com.galmevel.apiservice

import com.galmevel.apiservice.model.GsonJsonType
import com.galmevel.apiservice.util.AESUtil
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.google.gson.Gson
import com.google.gson.JsonObject
import localapi.LocalApi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's sealed v1.2 calls and its SMS sign-in, against the local API server. */
@RunWith(RobolectricTestRunner::class)
class LocalServerTest {

    private lateinit var base: String
    private val http = OkHttpClient()

    @Before
    fun start() {
        base = LocalApi.start()
    }

    @After
    fun stop() = LocalApi.stop()

    private fun post(path: String, body: Map<String, Any>, sealed: Boolean, token: String? = null): JsonObject {
        var json = Gson().toJson(body)
        if (sealed) json = Gson().toJson(mapOf("data" to AESUtil.encryptString2Base64(json, AesData.encryKey, AesData.iv), "encode" to "v1"))
        val request = Request.Builder().url(base + path).post(json.toRequestBody())
        token?.let { request.header("Authorization", it) }
        return http.newCall(request.build()).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
    }

    private fun unseal(resp: JsonObject, key: String): String {
        assertEquals("v1", resp.get("encode").asString)
        return AESUtil.decryptBase642String(resp.get("data").asString, key, "q@7m*d3e4pk5c3wd")
    }

    @Test
    fun configHandsOutTheKeyThatUnsealsPages() {
        val config = Gson().fromJson(unseal(post("/cms/v1.2/config", mapOf("force_reload_user" to false), true), "CONFIG_KEY_PLACEHOLDER"),
            RspConfig.DataBean::class.java)
        assertEquals("home", config.pages!!.first().alias)
        val tab = config.pages!!.first().pages!!.first()

        val page = post("/cms/v1.2/page", mapOf("id" to listOf(tab.id), "page_alias" to tab.alias!!), true)
        val menu = Gson().fromJson("{\"data\":" + unseal(page, config.setting!!.app_scret_key) + "}", RspMenuDetail::class.java)
        val feeds = menu.data!!.single().sections!!.first().content_feeds!!
        assertTrue(feeds.all { it.content_type == 4 && !it.epgs.isNullOrEmpty() })
    }

    @Test
    fun smsLoginTakesOnlyTheCodeSent() {
        val phone = "13800138000"
        assertEquals(0, GsonJsonType(post("/ims/v1.0/user/smscode", mapOf("mobile" to phone), false)).getInt("err_code"))
        val login = mapOf("provider" to 1, "open_id" to phone, "country_code" to "+86")
        val wrong = GsonJsonType(post("/ims/v1.0/user/login", login + ("access_token" to "000000x"), false))
        assertNotEquals(0, wrong.getInt("err_code"))

        val user = GsonJsonType(post("/ims/v1.0/user/login", login + ("access_token" to LocalApi.smsCode(phone)!!), false)).getJson("data")!!
        val token = user.getString("token")!!
        val info = http.newCall(Request.Builder().url("$base/ims/v1.0/user/info").header("Authorization", token).build())
            .execute().use { GsonJsonType(Gson().fromJson(it.body!!.string(), JsonObject::class.java)) }
        assertEquals(phone, info.getJson("data")!!.getString("phone"))
    }
}
