package com.galmevel.common

import android.app.Activity
import android.app.Application
import com.galmevel.common.util.ActivityStackUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseApplicationTest {

    @Test
    fun firstStartIsForegroundAndLastStopIsBackground() {
        val app = BaseApplication.getInstance()
        val events = mutableListOf<String>()
        val callback = object : BaseApplication.ApplicationCallbacks {
            override fun onForeground(application: Application) { events += "fg" }
            override fun onBackground(application: Application) { events += "bg" }
        }
        app.addCallback(callback)
        app.addCallback(callback)
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(second.get().hashCode(), app.lastActivityHash)
        first.pause().stop()
        assertEquals(listOf("fg"), events)
        second.pause().stop()
        assertEquals(listOf("fg", "bg"), events)
        assertTrue(ActivityStackUtil.isBackground)

        app.removeCallback(callback)
        second.restart()
        assertEquals(2, events.size)
        assertFalse(ActivityStackUtil.isBackground)
        first.destroy()
        assertFalse(ActivityStackUtil.activityStack.contains(first.get()))
        assertTrue(ActivityStackUtil.activityStack.contains(second.get()))
    }
}
