package com.galmevel.module_base_component.service.push.pushplatform

import android.content.Intent
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import com.galmevel.module_page.PageTestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A push tapped in the push service's notification: the main screen opens with its data, or the child-mode screen in child mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class OfflineMessageActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun tap(): Intent {
        val body = """{"msg_id":"m1","body":{"title":"Tonight","custom":"{\"id\":5,\"title\":\"Tonight\",\"content_type\":4}"}}"""
        val push = Robolectric.buildActivity(OfflineMessageActivity::class.java, Intent().putExtra("body", body)).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(push.isFinishing)
        return shadowOf(BaseApp.application).nextStartedActivity
    }

    @Test
    fun pushOpensTheMainScreenWithItsDataAndInChildModeTheChildScreen() {
        val main = tap()
        assertEquals("com.galmevel.module_main.view.activity.MainActivity", main.component!!.className)
        assertEquals(5, main.getParcelableExtra<PushDataBean>("pushData")!!.id)

        SharedPreferencesUtil.saveChildModeOpenState(true)
        assertEquals("com.galmevel.module_child_model.view.ChildModeMainActivity", tap().component!!.className)
    }
}
