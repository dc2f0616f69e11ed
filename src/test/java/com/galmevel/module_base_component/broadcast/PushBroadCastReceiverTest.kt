package com.galmevel.module_base_component.broadcast

import android.content.Intent
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import com.galmevel.module_page.PageTestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tapped push opens the main screen with its data for the content types it shows, and without for the rest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PushBroadCastReceiverTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun receive(bean: PushDataBean): Intent {
        PushBroadCastReceiver().onReceive(BaseApp.context, Intent("intent.action.PUSH_DATA").putExtra("push_data", bean))
        return shadowOf(BaseApp.application).nextStartedActivity
    }

    @Test
    fun pushOpensTheMainScreenWithItsDataForTheTypesItShows() {
        val film = PushDataBean(id = 5, title = "Tonight", content_type = 2)
        val opened = receive(film)
        assertEquals("com.galmevel.module_main.view.activity.MainActivity", opened.component!!.className)
        assertEquals(film, opened.getParcelableExtra<PushDataBean>("pushData"))
        assertNull(receive(PushDataBean(id = 6, content_type = 99)).getParcelableExtra<PushDataBean>("pushData"))
    }
}
