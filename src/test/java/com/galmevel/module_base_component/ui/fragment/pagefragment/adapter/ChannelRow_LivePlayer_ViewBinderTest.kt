package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.play.P2pSDKWrapper
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import com.google.gson.Gson
import com.kennyc.view.MultiStateView
import com.norleria.sdk.P2PModule
import com.selnofen.sdk.player.SurfacePlayerView
import localapi.LocalApi
import me.drakeet.multitype.MultiTypeAdapter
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
import java.util.concurrent.atomic.AtomicInteger

/** The page's inline live row against the local server, the P2P engine and the player stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ChannelRow_LivePlayer_ViewBinderTest {
    private val events = mutableListOf<String>()
    private val clicks = mutableListOf<String>()
    private lateinit var binder: ChannelRow_LivePlayer_ViewBinder
    private lateinit var holder: ChannelRow_LivePlayer_ViewBinder.ViewHolder

    @Before
    fun start() {
        PageTestServer.start()
        P2pSDKWrapper.initP2P(BaseApp.appContext)
    }

    @After
    fun stop() = LocalApi.stop()

    private fun live(id: Int, title: String) = LiveItem(Gson().fromJson(
        """{"content_type":4,"content_id":$id,"title":"$title"}""", RspMenuDetail.DataBean.SectionsBean.FeedsBean::class.java))

    /** Binds a row of channels 103 (a P2P address on the server) and 104 (a direct address) in an activity. */
    private fun bindRow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        binder = ChannelRow_LivePlayer_ViewBinder(object : ItemClickListener<LiveItem> {
            override fun onClick(position: Int, item: LiveItem, extra: String) { clicks += "${item.showId} $extra" }
        }, { true }, { "home" }, { false }, object : ChannelRow_LivePlayer_ViewBinder_Listener {
            override fun onPlayUrlChanged(position: Int, url: String) { events += "channel $position $url" }
            override fun onEpgSelected(epgBean: EpgBean) { events += "epg" }
        })
        val row = ChannelRow(0).apply { mItems.addAll(listOf(live(103, "都市影视"), live(104, "体育赛事"))) }
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = MultiTypeAdapter(listOf(row)).apply { register(ChannelRow::class.java, binder) }
        }
        activity.setContentView(list)
        waitFor("row bound", 400) { list.findViewHolderForAdapterPosition(0) != null }
        holder = list.findViewHolderForAdapterPosition(0) as ChannelRow_LivePlayer_ViewBinder.ViewHolder
    }

    private val player get() = (0 until holder.stateView.childCount).map { holder.stateView.getChildAt(it) }
        .filterIsInstance<SurfacePlayerView>().first().mMediaPlayer

    private fun waitForPlaying() = waitFor("playing", 400) {
        holder.stateView.viewState == MultiStateView.VIEW_STATE_CONTENT && player?.isPlaying() == true
    }

    @Test
    fun playsTheFirstChannelAndShowsTheAddressErrorOnSwitchingToADirectOne() {
        bindRow()
        waitForPlaying()
        assertEquals(listOf("channel 103 都市影视", "epg"), events)
        assertTrue(binder.currentEpg!!.startTimeMills <= System.currentTimeMillis())

        // a tap on the playing row opens the channel with the row's default title
        holder.stateView.performClick()
        assertEquals(listOf("103 直播频道板块"), clicks)

        // channel 104 has no P2P address: the fetch fails, the cache holds none either
        holder.recyclerView.measure(0, 0)
        holder.recyclerView.layout(0, 0, 1000, 200)
        holder.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("error", 400) { holder.stateView.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals("获取播放地址失败，请稍后重试！", holder.buttonView.text.toString())
        assertEquals("channel 104 体育赛事", events.last())
    }

    @Test
    fun aPlayerErrorRefetchesTheAddressUntilTheRetriesAreSpent() {
        bindRow()
        waitForPlaying()
        val starts = AtomicInteger()
        P2PModule.getInstance().setEventListener { event, _ -> if (event == 1) starts.incrementAndGet() }
        // the stand-in reports an error for a prepare while playing; the retry fetches the address again
        player!!.prepareAsync()
        waitFor("retry", 400) { starts.get() == 1 }
        // onPrepared of the new address zeroes the count
        waitFor("prepared again", 400) { binder.retryCount == 0 && player?.isPlaying() == true }

        binder.maxRetryCount = 0
        player!!.prepareAsync()
        waitFor("player error", 400) { holder.stateView.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals("播放器错误，请重试!", holder.buttonView.text.toString())
    }

    @Test
    fun aProgrammeBlockedWhilePlayingStopsThePlayer() {
        bindRow()
        waitForPlaying()
        binder.currentEpg!!.blocked = true
        waitFor("blocked", 400) { holder.stateView.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals("因版权问题，该频道目前无法播放，请您切换其他频道!", holder.buttonView.text.toString())
        assertFalse(player!!.isPlaying())
    }
}
