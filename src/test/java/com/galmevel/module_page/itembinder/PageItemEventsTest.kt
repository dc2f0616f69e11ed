package com.galmevel.module_page.itembinder

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean.SectionBean.FeedBean
import com.galmevel.module_page.utils.CollectManager
import com.galmevel.module_player.bean.VodBean
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A page item's reserve button and the favourite a page item hands to CollectManager. */
@RunWith(RobolectricTestRunner::class)
class PageItemEventsTest {

    private val feed = Gson().fromJson(
        """{"content_type":45,"content_id":101,"title":"新闻联播","subscribe_feed_info":{"column_title":"新闻联播",
          "stream_title":"CCTV-1","play_time":"19:00","stream_epg_start":"2030-01-01T19:00:00+0800"}}""",
        FeedBean::class.java)

    @Test
    fun reserveButtonTogglesThroughTheListener() {
        val reserved = mutableSetOf<Pair<Int, Long>>()
        val binder = PageItemReservationItemBinder()
        binder.itemEventListener = object : OnPageItemEventListener {
            override fun isContentSubscribe(sectionId: Int, contentId: Long) = (sectionId to contentId) in reserved
            override fun dealContentSubscribe(reserve: Boolean, feedBean: FeedBean): Single<Boolean> {
                val key = feedBean.contentId!!.toInt() to 1_893_495_600L
                if (reserve) reserved += key else reserved -= key
                return Single.just(true)
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = MultiTypeAdapter(listOf(feed)).apply { register(FeedBean::class.java, binder) }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val button = list.getChildAt(0).findViewById<TextView>(R.id.btn_reservation)
        assertEquals("预约", button.text.toString())

        button.performClick()
        assertEquals("已预约", button.text.toString())
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf(101 to 1_893_495_600L), reserved)
        button.performClick()
        assertEquals("预约", button.text.toString())
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast())
    }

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
}
