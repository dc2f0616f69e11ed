package com.galmevel.module_base_component.notification

import android.app.NotificationManager as AndroidNotificationManager
import android.content.Context
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.broadcast.PushBroadCastReceiver
import com.galmevel.module_base_component.notification.impl.PushNotificationImpl
import com.galmevel.module_base_component.service.push.bean.PushDataBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PushNotificationTest {

    @Test
    fun pushIsPostedAndItsTapGoesToThePushReceiver() {
        val bean = PushDataBean(id = 5, title = "Tonight", content = "A film at nine", content_type = 2)
        NotificationManager().setNotificationInterface(PushNotificationImpl())
                .notify("com.evralix.livetv.push", bean.content, 5, bean)

        val system = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as AndroidNotificationManager
        val posted = shadowOf(system).getNotification(5)
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(PushBroadCastReceiver::class.java.name, tap.component!!.className)
        assertEquals("intent.action.PUSH_DATA", tap.action)
        assertEquals(bean, tap.getParcelableExtra<PushDataBean>("push_data"))
        assertEquals("com.evralix.livetv.push", posted.channelId)
    }
}
