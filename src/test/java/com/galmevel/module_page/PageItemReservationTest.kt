package com.galmevel.module_page

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.play.ReserveManager
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_page.bean.PageDetailBean.SectionBean.FeedBean
import com.galmevel.module_page.itembinder.ClickEventViewBinder
import com.galmevel.module_page.itembinder.PageItemReservationItemBinder
import com.galmevel.module_page.utils.binders
import com.google.gson.Gson
import galmevel.player.initPageItemClickDispatcher
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A page item's reserve button: the programme reserved and cancelled again, through the page's listener and the app's reservation handling. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PageItemReservationTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun reserveAndCancelFromAPageItem() {
        initPageItemClickDispatcher()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SubLazyLoadPageFragment.newInstance(PageEntity(id = 11, alias = "recommend", name = "推荐"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val binder = PageItemReservationItemBinder()
        binder.itemEventListener = page.multiTypeAdapter.binders().filterIsInstance<ClickEventViewBinder<*, *>>().first().itemEventListener
        val feed = Gson().fromJson("""{"content_type":45,"content_id":101,"title":"新闻联播","subscribe_feed_info":{"column_title":"新闻联播",
            "stream_title":"CCTV-1","play_time":"19:00","stream_epg_start":"2030-01-01T19:00:00+0800","stream_epg_end":"2030-01-01T19:30:00+0800"}}""",
            FeedBean::class.java)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = MultiTypeAdapter(listOf(feed)).apply { register(FeedBean::class.java, binder) }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val button = list.getChildAt(0).findViewById<TextView>(R.id.btn_reservation)

        button.performClick()
        waitFor("reserved") { button.text == "已预约" }
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast())
        assertTrue(ReserveManager.isReserved(101, 1_893_495_600_000L))
        button.performClick()
        waitFor("cancelled") { button.text == "预约" }
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast())
        assertFalse(ReserveManager.isReserved(101, 1_893_495_600_000L))
    }
}
