package com.galmevel.module_play.play.activities

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_play.R
import com.galmevel.module_play.play.PlayTestSupport
import com.galmevel.module_play.play.PlayTestSupport.waitFor
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A short video opened from a feed: it plays, lists what else to watch and takes a like. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ShortPlayerActivityTest {

    @Before
    fun start() = PlayTestSupport.start()

    @After
    fun stop() = LocalApi.stop()

    @Test
    fun shortVideoPlaysListsRecommendationsThatOpenAndTakesALike() {
        ARouterUtil.instance.buildPostcard("/play1/player_short_activity")
                .withSerializable("ShortVideoData", ShortVideoData(showId = 201, type = 40, title = "山海情")).navigation()
        val activity = Robolectric.buildActivity(ShortPlayerActivity::class.java, PlayTestSupport.nextStarted()).setup().get()
        val model = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)
        waitFor("address") { model.channel.value?.videoUrl?.endsWith(".m3u8") == true }
        val recommendations = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("recommendations") { recommendations.findViewHolderForAdapterPosition(0) != null }
        val likes = activity.findViewById<TextView>(R.id.tv_admire)
        val before = likes.text.toString().toInt()
        activity.findViewById<View>(R.id.admire_layer).performClick()
        assertEquals("${before + 1}", likes.text.toString())
        activity.findViewById<View>(R.id.admire_layer).performClick()
        assertEquals("$before", likes.text.toString())

        recommendations.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(PlayerActivity::class.java.name, PlayTestSupport.nextStarted().component!!.className)
    }

    @Test
    fun aShortVideoOpenedFromTheRecommendationsShowsEachTabOnce() {
        ARouterUtil.instance.buildPostcard("/play1/player_short_activity").withInt("from", 1)
                .withSerializable("ShortVideoData", ShortVideoData(showId = 201, type = 40, title = "山海情")).navigation()
        val activity = Robolectric.buildActivity(ShortPlayerActivity::class.java, PlayTestSupport.nextStarted()).setup().get()
        val model = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)
        waitFor("address") { model.channel.value?.videoUrl?.endsWith(".m3u8") == true }
        // the loaded video is commentable: the recommendations and the comments, each shown by its own page
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitFor("the pages") { pager.childCount == 2 }
        assertEquals(2, pager.adapter!!.count)
        assertTrue((0 until 2).all { (pager.adapter as FragmentPagerAdapter).getItem(it).isAdded })
    }

    @Test
    fun aClosedShortVideoLeavesTheAppsCallbacks() {
        ARouterUtil.instance.buildPostcard("/play1/player_short_activity")
                .withSerializable("ShortVideoData", ShortVideoData(showId = 201, type = 40, title = "山海情")).navigation()
        val screen = Robolectric.buildActivity(ShortPlayerActivity::class.java, PlayTestSupport.nextStarted()).setup()
        val callbacks = BaseApplication::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.get(BaseApp.getInstance()) as List<*>
        assertTrue(callbacks.contains(screen.get()))
        screen.pause().stop().destroy()
        assertFalse(callbacks.contains(screen.get()))
    }
}
