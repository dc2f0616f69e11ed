package com.galmevel.common

import com.galmevel.common.util.SharedPreferencesUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AppConfigTest {

    @After
    fun clear() {
        System.clearProperty("livetv.server")
    }

    @Test
    fun savedServerIsRestoredAndTheLocalServerSettingWins() {
        System.clearProperty("livetv.server")
        SharedPreferencesUtils.saveServer("TEST")
        assertEquals(AppConfig.Server.TEST, AppConfig.getServer())
        assertEquals("http://test-api.example/ims/static/privacy.html", AppConfig.privacyPath)

        SharedPreferencesUtils.saveServer("GONE")
        assertEquals(AppConfig.Server.RELEASE, AppConfig.instance.server)

        System.setProperty("livetv.server", "http://127.0.0.1:9")
        assertEquals("http://127.0.0.1:9", AppConfig.getInstance().getBaseUrl())
        assertEquals("http://127.0.0.1:9/ims/static/vip_protocol.html", AppConfig.getProtocolPath())
    }
}
