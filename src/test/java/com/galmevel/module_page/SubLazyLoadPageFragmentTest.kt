package com.galmevel.module_page

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.common.BaseApplication
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.itembinder.PageItemEventDispatcher
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_player.live.LiveViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.galmevel.module_page.PageTestServer.waitFor

/** A page from the server: its rows, a click in its play row through the dispatcher, the inline player playing it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SubLazyLoadPageFragmentTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @After
    fun stop() {
        PageItemEventDispatcher.pageItemClickDeal = null
    }

    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    @Test
    fun pageShowsItsRowsAndItsPlayRowPlaysTheClickedItem() {
        val clicks = mutableListOf<Long?>()
        PageItemEventDispatcher.pageItemClickDeal = object : PageItemEventDispatcher.DealPageItemClickEvent {
            override fun onItemClick(view: View?, feed: PageDetailBean.SectionBean.FeedBean, dataSource: PageItemDataSource, entity: PageEntity) {
                clicks += feed.contentId
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SubLazyLoadPageFragment.newInstance(PageEntity(id = 11, alias = "recommend", name = "推荐"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor("rows") { fragment.multiTypeAdapter.items.size >= 3 }
        val rows = fragment.multiTypeAdapter.items
        assertEquals(PageItemDataSource.PlayLiveChannelItem::class.java, rows[0]!!::class.java)
        assertTrue(rows.any { it is PageItemDataSource.SingleItem })

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycleView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val player = list.find(MediaPlayerView::class.java)!!
        val channels = (player.parent as View).findViewById<RecyclerView>(R.id.channel_list_view)
        channels.measure(0, 0)
        channels.layout(0, 0, 1080, 200)
        channels.getChildAt(1).findViewById<View>(R.id.channel_bg).performClick()
        assertEquals(listOf(102L), clicks)
        val model = player.playerHandler!!.viewModel as LiveViewModel
        assertEquals(102L, model.channelId)
        waitFor("the clicked title playing") { player.isPlaying() }
        // the page closes, so its player's panel drops its ten-second hide, which would else fire in a later test
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
    }
}
