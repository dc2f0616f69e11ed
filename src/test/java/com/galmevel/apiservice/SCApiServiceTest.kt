package com.galmevel.apiservice

import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.galmevel.common.BaseApplication
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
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
}
