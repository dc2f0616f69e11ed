package com.galmevel.module_base_component.ui.activity.menupage

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_3_Image_ViewBinder
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.SchemeHandler
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_play.play.activities.PlayerActivity
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A menu page link opens the menu page screen with the page's rows from the server; a tap on a row plays its item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class CommonPageActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun menuLinkShowsThePageRowsAndARowTapPlaysItsItem() {
        val app = RuntimeEnvironment.getApplication()
        SchemeHandler.routeUri("cibn://page?type=1&id=12&title=电视剧")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CommonPageActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(CommonPageActivity::class.java, intent).setup().get()
        assertEquals("电视剧", activity.findViewById<TextView>(R.id.common_page_title).text.toString())
        val page = activity.supportFragmentManager.findFragmentByTag("PageFragment") as PageFragment
        waitFor("rows") { page.adapter.items.isNotEmpty() }
        val row = page.adapter.items[0] as ChannelRow
        assertEquals(listOf("山海情", "大江大河", "河西走廊"), row.mItems.map { it.title })

        val list = activity.findViewById<RecyclerView>(R.id.common_rcy)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // the second section's three-image row (layout 103) shows its titles
        val triple = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<ChannelRow_3_Image_ViewBinder.ViewHolder>().single()
        assertEquals(listOf("河西走廊", "流浪地球", "海上钢琴师"), listOf(triple.leftTextName, triple.middleTextName, triple.rightTextName).map { it.text.toString() })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_switch).performClick()
        val play = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals(201, (play.getSerializableExtra(LinkVideoMemoryUtil.KEY_CHANNEL) as ChannelVod).showId)
    }

    @Test
    fun aThreeImageRowShowsAWebLinkInItsRightSlot() {
        // the three-image row's right feed is a web link (content type 14), not a video
        val section = PageTestServer.serverData()["pages"].asJsonArray[0].asJsonObject["pages"].asJsonArray[1].asJsonObject["sections"].asJsonArray[1]
        section.asJsonObject["items"].asJsonArray[3].asJsonArray.set(0, JsonPrimitive(14))
        SchemeHandler.routeUri("cibn://page?type=1&id=12&title=电视剧")
        val activity = PageTestServer.next<CommonPageActivity>()
        val page = activity.supportFragmentManager.findFragmentByTag("PageFragment") as PageFragment
        waitFor("rows") { page.adapter.items.isNotEmpty() }
        val list = activity.findViewById<RecyclerView>(R.id.common_rcy)
        PageTestServer.layOut(list)
        val triple = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<ChannelRow_3_Image_ViewBinder.ViewHolder>().single()
        assertEquals("海上钢琴师", triple.rightTextName.text.toString())
    }
}
