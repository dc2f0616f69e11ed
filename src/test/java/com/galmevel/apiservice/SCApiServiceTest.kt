package com.galmevel.apiservice

import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.galmevel.common.BaseApplication
import localapi.LocalApi
import com.galmevel.apiservice.Interceptor.DataEncryptInterceptor
import com.galmevel.apiservice.Interceptor.bodyToString
import com.galmevel.apiservice.util.AESUtil
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import org.robolectric.RobolectricTestRunner

/** The app's own client: a signed, sealed config call to the local API server, unsealed by the interceptors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SCApiServiceTest {

    @After
    fun stop() = LocalApi.stop()

    @Test
    fun fetchConfigSignsAndUnsealsTheAnswer() {
        LocalApi.start()
        SCApiService.deviceInfoProvider = DefaultDeviceInfoProvider(RuntimeEnvironment.getApplication())
        val config = SCApiService(RuntimeEnvironment.getApplication())
            .fetchConfig(false, RequestTime(1, 2, 3), 0).timeout(20, TimeUnit.SECONDS).blockingFirst()
        assertEquals("home", config.getJson("data")!!.getJsonArray("pages")!!.first().getString("alias"))
    }

    @Test
    fun anUnsealedAnswerToASealedCallStaysReadable() {
        LocalApi.start()
        SCApiService.deviceInfoProvider = DefaultDeviceInfoProvider(RuntimeEnvironment.getApplication())
        val plain = "{\"err_code\":0,\"encode\":\"\",\"data\":{\"id\":1}}"
        val client = OkHttpClient.Builder().addInterceptor(DataEncryptInterceptor(RuntimeEnvironment.getApplication()))
            .addInterceptor { Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(plain.toResponseBody()).build() }
            .build()
        val call = client.newCall(Request.Builder().url("http://127.0.0.1/cms/v1.2/like").post("{\"id\":1}".toRequestBody()).build())
        assertEquals(plain, call.execute().body!!.string())
    }

    @Test
    fun aSealedBodyKeepsItsListsOfLongsAndDecimalsAndItsEmptyLists() {
        SCApiService.deviceInfoProvider = DefaultDeviceInfoProvider(RuntimeEnvironment.getApplication())
        var sent = ""
        val client = OkHttpClient.Builder().addInterceptor(DataEncryptInterceptor(RuntimeEnvironment.getApplication()))
            .addInterceptor { sent = it.request().bodyToString(); Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body("{}".toResponseBody()).build() }
            .build()
        val body = "{\"stream_id\":1,\"date\":[],\"ids\":[3000000000,3000000001],\"rates\":[1.5]}"
        client.newCall(Request.Builder().url("http://127.0.0.1/cms/v1.2/epg/list").post(body.toRequestBody()).build()).execute().close()
        val data = JSONObject(AESUtil.decryptBase642String(JSONObject(sent).getString("data"), AesData.encryKey, AesData.iv))
        assertEquals(0, data.getJSONArray("date").length())
        assertEquals(3000000001L, data.getJSONArray("ids").getLong(1))
        assertEquals(1.5, data.getJSONArray("rates").getDouble(0), 0.0)
    }
}
