package com.galmevel.module_base_component.ui.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_page.PageTestServer
import com.selnofen.sdk.base.event.BusinessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Picking a sub-station from the server's list posts the change for the page that asked, and closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class StationSelectActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private val changes = mutableListOf<BusinessEvent.EventSubStationChange>()

    @Subscribe
    fun onChange(event: BusinessEvent.EventSubStationChange) {
        changes += event
    }

    @Test
    fun pickedStationIsPostedForThePageThatAsked() {
        EventBus.getDefault().register(this)
        val intent = Intent(BaseApp.context, StationSelectActivity::class.java).putExtra("beChangePageId", 11)
        val activity = Robolectric.buildActivity(StationSelectActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.station_recycler_view)
        PageTestServer.waitFor("stations") { list.adapter!!.itemCount > 1 }
        PageTestServer.layOut(activity)
        // the list is as high as its five stations' rows
        assertTrue((0 until 5).all { list.getChildAt(it).bottom in 1..list.height })

        val picked = list.getChildAt(1).findViewById<TextView>(R.id.station_name)
        assertEquals("直播", picked.text.toString())
        picked.performClick()
        EventBus.getDefault().unregister(this)
        assertTrue(activity.isFinishing)
        assertEquals(listOf(11 to 2), changes.map { it.stationId to it.switchStationPage.id })
    }
}
