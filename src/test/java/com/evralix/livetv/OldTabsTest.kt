package com.evralix.livetv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.evralix.livetv.app.LiveTvApp
import com.evralix.livetv.model.domain.ScratchCard
import com.evralix.livetv.ui.activity.ScratchActivity
import com.evralix.livetv.ui.activity.VideoActivity
import com.evralix.livetv.ui.adapter.ScratchCardAdapter
import com.evralix.livetv.ui.fragment.LiveCategoryFragment
import com.evralix.livetv.ui.fragment.LiveFragment
import com.evralix.livetv.ui.fragment.MangoFragment
import com.evralix.livetv.ui.fragment.MangoRecommendFragment
import com.evralix.livetv.ui.fragment.ScratchCardFragment
import com.evralix.livetv.ui.fragment.TaskFragment
import com.evralix.livetv.utils.GameUtil
import com.galmevel.module_page.PageTestServer
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The older version's home tabs and the channel screen they open. */
@RunWith(RobolectricTestRunner::class)
class OldTabsTest {

    @Before
    fun start() {
        LocalApi.start()
        LiveTvApp.init(RuntimeEnvironment.getApplication()) // as the app's Application does
    }

    @After
    fun stop() = LocalApi.stop()

    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    @Test
    fun channelScreenListsTheDaysProgrammes() {
        val intent = Intent().putExtra("VIDEO_ID", 101).putExtra("VIDEO_NAME", "新闻综合")
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val epg = activity.view<RecyclerView>(R.id.video_epg_rv)
        waitFor { epg.adapter?.itemCount == 6 }
        assertEquals("新闻综合", activity.view<TextView>(R.id.video_name).text.toString())
        waitFor { activity.view<TextView>(R.id.video_current).text.isNotEmpty() }
    }

    @Test
    fun scratchCardTabHoldsTodaysCardsAndDropsAScratchedOne() {
        repeat(3) { GameUtil.addCompletedScratchToday() }
        val fragment = ScratchCardFragment()
        val activity = host(fragment)
        val cards = fragment.view!!.view<RecyclerView>(R.id.scratch_card_rv)
        assertEquals(17, cards.adapter!!.itemCount)
        // a row's GifImageView needs gif-drawable's native library, which the JVM host lacks: the row's tap is its listener call
        val first = (ScratchCardAdapter::class.java.getDeclaredField("mCards").apply { isAccessible = true }.get(cards.adapter) as List<*>)[0]
        fragment.onClickScratchCard(first as ScratchCard)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScratchActivity::class.java.name, started.intent.component!!.className)
        val card = started.intent.getSerializableExtra("EXTRA_CARD") as ScratchCard
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_CARD_RESULT", card))
        assertEquals(16, cards.adapter!!.itemCount)
    }

    @Test
    fun mangoTabShowsRecommendThenTheServersCategories() {
        val fragment = MangoFragment()
        host(fragment)
        val pager = fragment.view!!.view<ViewPager>(R.id.task_viewPager)
        waitFor { pager.adapter != null }
        assertEquals(listOf("推荐", "综艺", "动漫"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        // at a phone's size the recommend page shows more than one of its task rows
        val tasks = fragment.view!!.view<RecyclerView>(R.id.rv_mango_recommend)
        waitFor { (tasks.adapter?.itemCount ?: 0) > 1 }
        PageTestServer.layOut(pager.rootView)
        assertTrue(tasks.childCount > 1)
    }

    @Test
    fun mangoRecommendRowKeepsItsFirstVideoWhenBoundAgain() {
        val fragment = MangoFragment()
        host(fragment)
        waitFor { fragment.view!!.findViewById<RecyclerView>(R.id.rv_mango_recommend)?.adapter != null }
        val tasks = fragment.view!!.view<RecyclerView>(R.id.rv_mango_recommend)
        repeat(2) { tasks.adapter!!.notifyDataSetChanged(); PageTestServer.layOut(tasks.rootView) }
        assertEquals("快乐周末", tasks.getChildAt(0).view<TextView>(R.id.text_task).text.toString())
    }

    @Test
    fun liveTabShowsTheChannelsUnderItsBanner() {
        val fragment = LiveFragment()
        val activity = host(fragment)
        waitFor { fragment.view!!.findViewById<RecyclerView>(R.id.rv_live_recommend)?.adapter != null }
        // at a phone's size the recommend page shows its list under the banner: 卫视 and its channels under it
        PageTestServer.layOut(activity)
        val channels = fragment.view!!.view<RecyclerView>(R.id.rv_live_recommend)
        assertEquals("卫视", PageTestServer.texts(channels.getChildAt(0)).first())
        assertTrue(channels.childCount > 1 && channels.getChildAt(1).top >= channels.getChildAt(0).bottom)
    }

    @Test
    fun mangoRecommendLeftBeforeItsAdArrives() {
        val fragment = MangoRecommendFragment()
        val activity = host(fragment)
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        idleFor(500) // the ad answers after the page's views are gone
    }

    @Test
    fun taskTabShowsCashAsAmountAndPointsAsCoins() {
        serverCall("/v1/balance/add_balance_trans/", "pointSum" to 20, "cashAmount" to 1234, "taskCode" to "6004", "sign" to "")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = TaskFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val coin = fragment.view!!.view<TextView>(R.id.task_coin_fg)
        waitFor { coin.text.toString() == "20" }
        controller.pause().resume()
        assertEquals("12.34", fragment.view!!.view<TextView>(R.id.task_amount).text.toString())
        assertEquals("20", coin.text.toString())
    }

    @Test
    fun liveCategoryRebuiltListsEachChannelOnce() {
        val fragment = LiveCategoryFragment().apply { arguments = Bundle().apply { putString("type", "卫视") } }
        val activity = host(fragment)
        waitFor { (fragment.view!!.view<RecyclerView>(R.id.rv_live_category).adapter?.itemCount ?: 0) > 0 }
        val count = fragment.view!!.view<RecyclerView>(R.id.rv_live_category).adapter!!.itemCount
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val list = fragment.view!!.view<RecyclerView>(R.id.rv_live_category)
        waitFor { list.adapter != null }
        assertEquals(count, list.adapter!!.itemCount)
    }
}
