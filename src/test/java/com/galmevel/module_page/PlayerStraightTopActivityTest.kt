package com.galmevel.module_page

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.common.BaseApplication
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The topic feed that a reservation opens: its title and the page's rows from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PlayerStraightTopActivityTest {

    @Before
    fun start() {
        PageTestServer.start()
    }

    @After
    fun stop() = LocalApi.stop()

    @Test
    fun topicFeedShowsItsTitleAndRows() {
        val app = BaseApplication.getAppContext()
        PlayerStraightTopActivity.jumpTo(app, pageId = "12", pageTitle = "电视剧")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(PlayerStraightTopActivity::class.java, intent).setup().get()
        assertEquals("电视剧", activity.findViewById<TextView>(R.id.common_page_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        repeat(300) {
            ShadowLooper.idleMainLooper()
            if ((list.adapter?.itemCount ?: 0) > 0) return
            Thread.sleep(20)
        }
        fail("no rows")
    }
}
