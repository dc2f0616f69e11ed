package com.galmevel.module_page.itembinder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import com.galmevel.module_page.AbsPageFragment
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean.SectionBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.seltara.ad.AdEnvironment
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import galmevel.player.AdBridgeFactory
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.galmevel.module_page.bean.PageDetailBean.SectionBean.FeedBean
import com.galmevel.module_page.utils.CollectManager
import com.galmevel.module_player.bean.VodBean
import com.galmevel.module_page.PageTestServer
import com.google.gson.Gson
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourite a page item hands to CollectManager, and a feed ad among the items. */
@RunWith(RobolectricTestRunner::class)
class PageItemEventsTest {

    private val feed = Gson().fromJson(
        """{"content_type":45,"content_id":101,"title":"新闻联播","subscribe_feed_info":{"column_title":"新闻联播",
          "stream_title":"CCTV-1","play_time":"19:00","stream_epg_start":"2030-01-01T19:00:00+0800"}}""",
        FeedBean::class.java)

    @Before
    fun initFresco() = PageTestServer.initFresco(RuntimeEnvironment.getApplication())

    @Test
    fun favouriteOfAVodTitleIsItsFirstEpisode() {
        val vod = Gson().fromJson(
            """{"id":201,"title":"山海情","total_episode":23,"episodes":[{"id":2011,"title":"第1集","thumb_x":"http://127.0.0.1/1.jpg",
              "description":"第一集"},{"id":2012,"title":"第2集"}]}""", VodBean::class.java)
        val favourite = CollectManager.collectDataFromVodBean(vod, feed)!!
        assertEquals(201L, favourite.showId)
        assertEquals(2011, favourite.videoId)
        assertEquals("第1集", favourite.showName)
        assertEquals("山海情", favourite.title)
        assertEquals(45, favourite.videoType)
        assertEquals(null, CollectManager.collectDataFromVodBean(Gson().fromJson("""{"id":1}""", VodBean::class.java), feed))
    }

    @Test
    fun aCardReusedForAFreeTitleDropsTheVipTag() {
        val section = Gson().fromJson("""{"style":{"num_per_row":2}}""", SectionBean::class.java)
        val vip = PageItemDataSource.SingleItem(section, Gson().fromJson("""{"content_type":1,"content_id":1,"vip_only":true}""", FeedBean::class.java))
        val web = PageItemDataSource.SingleItem(section, Gson().fromJson("""{"content_type":14,"content_id":2}""", FeedBean::class.java))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); itemAnimator = null }
        activity.setContentView(list)
        val adapter = MultiTypeAdapter(listOf(vip)).apply { register(PageItemDataSource.SingleItem::class.java, PageItemSingleBinder()) }
        list.adapter = adapter
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<TextView>(R.id.tv_vip).visibility)

        adapter.items = listOf(web)
        adapter.notifyItemChanged(0)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(View.GONE, list.getChildAt(0).findViewById<TextView>(R.id.tv_vip).visibility)
    }

    @Test
    fun aFeedAdSlotInTheListShowsItsAdAndItsLabelDropsIt() {
        AdEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "key", "test", "install")
        AdManager.get().setAdInfo(Gson().fromJson("""{"providers":[{"id":2,"provider":6}],"configs":[{"page":"page","type":"feed",
            "ad":{"id":55,"units":[{"id":1,"provider_id":2,"placement_id":"page-feed","render_type":"FeedAd"}]}}]}""", AdBeanX::class.java))
        AbsPageFragment.getAdConfig = AdBridgeFactory // as the app's start sets it
        val removed = mutableListOf<PageItemDataSource>()
        val binder = PageItemFeedAdBinder()
        binder.itemEventListener = object : OnPageItemEventListener {
            override fun onRemoveItem(itemDataSource: PageItemDataSource) { removed += itemDataSource }
        }
        val item = PageItemDataSource.SingleItem(Gson().fromJson("{}", SectionBean::class.java), Gson().fromJson("""{"content_id":55}""", FeedBean::class.java))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = MultiTypeAdapter(listOf(item)).apply { register(PageItemDataSource.SingleItem::class.java, binder) }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val row = list.getChildAt(0)
        assertEquals("page-feed", row.findViewById<TextView>(R.id.titleTextView).text.toString())
        row.findViewById<View>(R.id.adFlag).performClick()
        assertEquals(listOf(item), removed)
    }
}
