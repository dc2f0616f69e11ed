package com.galmevel.module_page

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.common.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The topic feed that a reservation opens: its title and the page's rows from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PlayerStraightTopActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun topicFeedShowsItsTitleAndRows() {
        val app = BaseApplication.getAppContext()
        PlayerStraightTopActivity.jumpTo(app, pageId = "12", pageTitle = "电视剧")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(PlayerStraightTopActivity::class.java, intent).setup().get()
        assertEquals("电视剧", activity.findViewById<TextView>(R.id.common_page_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        PageTestServer.waitFor("rows") { (list.adapter?.itemCount ?: 0) > 0 }
    }
}
