package com.galmevel.module_play.play.activities

import android.arch.lifecycle.ViewModelProviders
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_play.play.PlayTestSupport
import com.galmevel.module_play.play.PlayTestSupport.waitFor
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import localapi.LocalApi
import android.app.Activity
import android.content.res.Configuration
import com.galmevel.module_play.play.fragments.VodDetailFragment
import android.support.v7.widget.AppCompatEditText
import android.widget.TextView
import android.view.View
import android.support.v7.widget.RecyclerView
import com.galmevel.module_play.play.dlna.activities.DLNAListActivity
import com.selnofen.sdk.dlna.service.manager.ClingManager
import com.selnofen.sdk.dlna.service.ClingUpnpService
import android.webkit.WebView
import android.support.v4.view.ViewPager
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_play.R
import com.galmevel.module_play.play.view.PlayerLandscapeControllerView
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.ui.widget.DanmakuView
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.After
import android.widget.SeekBar
import com.selnofen.sdk.dlna.control.ClingPlayControl
import com.selnofen.sdk.dlna.control.callback.ControlReceiveCallback
import com.selnofen.sdk.dlna.entry.IResponse
import com.selnofen.sdk.dlna.utils.ClingUtil
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.message.UpnpResponse
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportInfo
import org.fourthline.cling.support.model.TransportState
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_play.play.repositories.CommentRepository
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.fragments.EpgChildFragment
import com.galmevel.module_play.play.fragments.HuikanProcessor
import com.galmevel.module_play.play.fragments.PortraitEpgFragment
import com.seltara.ad.common.AdManager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.robolectric.shadows.ShadowDialog

/** The player screen as the app opens it: a route with the channel, then the server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PlayerActivityTest {

    @Before
    fun start() = PlayTestSupport.start()

    @After
    fun stop() {
        RxJavaPlugins.reset()
        LocalApi.stop()
    }

    private fun open(contentId: Int, contentType: Int): PlayerActivity {
        LinkVideoMemoryUtil.launchPlayerByType(BaseApplication.getAppContext(), contentId, contentType, "首页", 0)
        return Robolectric.buildActivity(PlayerActivity::class.java, PlayTestSupport.nextStarted()).setup().get()
    }

    @Test
    fun liveChannelPlaysWithItsEpgAndSwitchesChannel() {
        val activity = open(101, 4)
        val model = ViewModelProviders.of(activity).get(LiveDataViewModel::class.java)
        waitFor("epg") { model.epgMap.value?.isNotEmpty() == true }
        // at a phone's size the pager under the portrait tab strip has the height left
        PageTestServer.layOut(activity)
        assertTrue(activity.findViewById<ViewPager>(R.id.viewPager).height > 0)
        waitFor("url") { model.currentChannelUrl.value != null }
        val first = model.currentChannelUrl.value!!.url
        model.playChannel(ChannelLive().apply { showId = 102 }, "换台")
        waitFor("switched") { model.currentChannelUrl.value?.url.let { it != null && it != first } }
        assertEquals(102, model.channelLive.value?.showId)
        assertTrue(model.epgMap.value!!.values.flatten().isNotEmpty())
        // at a phone's size the 节目单 tab shows the day titles on the left and all of the chosen day's programmes beside them
        waitFor("the day's programmes") { (programmes(activity)?.adapter?.itemCount ?: 0) > 1 }
        PageTestServer.layOut(activity)
        val titles = activity.findViewById<RecyclerView>(R.id.epgTitleRV)
        val list = programmes(activity)!!
        fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]
        assertTrue(titles.childCount > 1 && left(titles) + titles.width <= left(list))
        assertEquals(list.adapter!!.itemCount, list.childCount)
    }

    @Test
    fun vodDetailListsEpisodesAndAVipOnlyTitleStopsAfterTheSixMinutePreview() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = open(202, 1)
        val model = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)
        waitFor("episodes") { model.episodes.value?.isNotEmpty() == true }
        // the detail tab's recommendations show as poster rows
        val detail = activity.supportFragmentManager.findFragmentByTag("MediaFragment")!!.childFragmentManager.fragments
                .single { it is VodDetailFragment }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("recommendations") { (detail.adapter?.itemCount ?: 0) > 3 }
        PageTestServer.layOut(activity)
        assertEquals(activity.window.decorView.width, detail.width)
        assertTrue(detail.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.title).run { isShown && text.isNotEmpty() })
        waitFor("url") { model.currentChannelUrl.value != null }
        assertFalse(model.checkVipAccess())
        waitFor("playing") { clock.advanceTimeBy(500, TimeUnit.MILLISECONDS); activity.playedMillis() > 0 }
        assertSixMinutePreview(clock) { model.conditionState.value }
        // the player shows the VIP prompt panel with its text, upright and turned to landscape
        PageTestServer.layOut(activity)
        assertVipTips(activity.findViewById(R.id.portraitConditionView))
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        PageTestServer.layOut(activity.window.decorView, height = 1080, width = 1920)
        assertVipTips(activity.findViewById(R.id.landscapeConditionView))
    }

    private fun assertVipTips(condition: View) {
        val tips = condition.findViewById<TextView>(R.id.tv_vip_tips)
        assertTrue(tips.isShown && tips.width > 0 && tips.text.contains("会员才能观看"))
    }

    /** The clock runs through the preview: no VIP prompt after five minutes, the prompt after six. */
    private fun assertSixMinutePreview(clock: TestScheduler, condition: () -> ConditionState?) {
        clock.advanceTimeBy(5, TimeUnit.MINUTES)
        ShadowLooper.idleMainLooper()
        assertNotEquals(ConditionState.SHOW_VIP, condition())
        clock.advanceTimeBy(61, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        assertEquals(ConditionState.SHOW_VIP, condition())
    }

    private fun PlayerActivity.playedMillis() =
            ViewModelProviders.of(this).get(com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel::class.java).elapsedMillis.value ?: 0L

    @Test
    fun commentPostedThroughInputActivityComesBackAsDanmaku() {
        PlayTestSupport.login("13800000001")
        val activity = open(101, 4)
        val landscape = activity.findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land)
        waitFor("commentable") { model(activity).playing.value == true }
        landscape.findViewById<View>(R.id.iv_danmaku).performClick()
        landscape.findViewById<TextView>(R.id.commentTv).performClick()
        val input = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, input.requestCode)
        val typed = Robolectric.buildActivity(InputActivity::class.java, input.intent).setup().get()
        typed.findViewById<AppCompatEditText>(R.id.editText).setText("开播啦")
        typed.findViewById<TextView>(R.id.send_text).performClick()
        shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK, shadowOf(typed).resultIntent)
        val danmaku = activity.findViewById<DanmakuView>(R.id.danmaku_view)
        waitFor("danmaku") { danmakuTexts(danmaku).contains("开播啦") }
    }

    @Test
    fun vodEpisodeOpensInTheWebPlayer() {
        val model = ViewModelProviders.of(open(201, 1)).get(VodDataViewModel::class.java)
        waitFor("episode") { model.episode.value != null }
        model.openWebPlay()
        val web = Robolectric.buildActivity(WebPlayActivity::class.java, PlayTestSupport.nextStarted()).setup().get()
        assertEquals(model.episode.value!!.channelUrls[0].url, shadowOf(web.findViewById<WebView>(R.id.common_webview)).lastLoadedUrl)
    }

    @Test
    fun vodCastsToTheRendererPickedInTheDeviceList() {
        ClingManager.upnpService = Robolectric.buildService(ClingUpnpService::class.java).create().get()
        val activity = open(201, 1)
        val model = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)
        waitFor("playing") { model.conditionState.value == ConditionState.NORMAL }
        activity.findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land).findViewById<View>(R.id.iv_dlna).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val list = Robolectric.buildActivity(DLNAListActivity::class.java, pick.intent).setup().get()
        val devices = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("renderer") { devices.findViewHolderForAdapterPosition(0) != null }
        devices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("cast") { list.isFinishing }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertEquals(ConditionState.WAITING, model.conditionState.value)
        // while casting, the player's controls drive the renderer
        val land = activity.findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land)
        // the local player paused when the renderer took over: the toggle offers play, then pause
        for (state in listOf(TransportState.PLAYING, TransportState.PAUSED_PLAYBACK, TransportState.PLAYING)) {
            Thread.sleep(600)
            land.findViewById<View>(R.id.iv_start_pause).performClick()
            assertEquals(state, rendererState())
        }
        val bar = land.findViewById<SeekBar>(R.id.landscape_seekBar)
        val vodState = ViewModelProviders.of(activity).get(com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel::class.java)
        waitFor("renderer's duration") { (vodState.duration.value ?: 0) > 0 }
        bar.progress = 5_000_000
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        var position: PositionInfo? = null
        ClingPlayControl().getPositionInfo(object : ControlReceiveCallback<PositionInfo> {
            override fun receive(response: IResponse<PositionInfo>) { position = response.getResponse() }
            override fun success(response: IResponse<PositionInfo>) {}
            override fun fail(response: IResponse<PositionInfo>) {}
        })
        assertTrue(position!!.trackElapsedSeconds > 0)
        ClingManager.release()
    }

    private fun rendererState(): TransportState? {
        var state: TransportState? = null
        ClingUtil.controlPoint!!.execute(object : GetTransportInfo(ClingUtil.findSelectedService(ClingManager.avTransportType)) {
            override fun received(invocation: ActionInvocation<*>?, info: TransportInfo) { state = info.currentTransportState }
            override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {}
        })
        return state
    }

    @Test
    fun definitionSwitchPlaysTheChosenOneAndAVipOnlyOneIsAPreviewForANonVipUser() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        PlayTestSupport.login("13800000002")
        val activity = open(101, 4)
        val model = model(activity)
        waitFor("playing") { clock.advanceTimeBy(500, TimeUnit.MILLISECONDS); model.conditionState.value == ConditionState.NORMAL }
        // the day's first play of a channel starts at its best definition, VIP-only or not
        assertTrue(model.currentChannelUrl.value!!.isVipOnly)
        fun pick(position: Int) {
            activity.findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land).findViewById<View>(R.id.third_tv).performClick()
            val definitions = activity.findViewById<View>(R.id.navigation).findViewById<RecyclerView>(R.id.recyclerView)
            // the drawer slides in by an animation that does not run here: its list is laid out in place
            definitions.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY))
            definitions.layout(0, 0, 320, 240)
            definitions.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        pick(0)
        assertEquals(2, model.currentChannelUrl.value!!.level)
        assertEquals(2, SharedPreferencesUtils.getUnVipDefinition())

        pick(1)
        val state = ViewModelProviders.of(activity).get(LiveStateViewModel::class.java)
        waitFor("playing") { clock.advanceTimeBy(500, TimeUnit.MILLISECONDS); (state.elapsedMillis.value ?: 0) > 0 }
        // refreshing the VIP state of a VIP-only address tells of no login update: the preview runs on
        assertSixMinutePreview(clock) { model.conditionState.value }
        assertEquals(2, SharedPreferencesUtils.getUnVipDefinition())
    }

    @Test
    fun aCatchUpEndingOnAChannelWithoutRecommendationsShowsNoCountdown() {
        val activity = open(101, 4)
        val model = model(activity)
        waitFor("url") { model.currentChannelUrl.value != null }
        // channel 101 has no replay tab, so no recommendations were loaded
        model.conditionState.value = ConditionState.END
        assertEquals(View.GONE, activity.findViewById<View>(R.id.portraitConditionView).findViewById<View>(R.id.tv_count_down).visibility)
    }

    @Test
    fun commentsOfTheChannelShowAsDanmakuWhileItPlays() {
        PlayTestSupport.login("13800000003")
        val activity = open(101, 4)
        val model = model(activity)
        waitFor("commentable") { model.playing.value == true }
        val sent = CommentRepository.sendComment(activity, 101, "新闻综合", "早上好", 4, "朝闻天下", "", 0, 0, "ffffff")
        waitFor("sent") { sent.value?.err_code == 0 }
        activity.findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land).findViewById<View>(R.id.iv_danmaku).performClick()
        val danmaku = activity.findViewById<DanmakuView>(R.id.danmaku_view)
        waitFor("danmaku") { danmakuTexts(danmaku).contains("早上好") }
        // a live channel's comments are fetched again every ten seconds; each shows once
        repeat(30) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(50) }
        assertEquals(1, danmakuTexts(danmaku).count { it == "早上好" })
    }

    @Test
    fun liveTabsAreTheEpgAndTheChannelSwitchWhoseChannelsFillTheLandscapeDrawer() {
        val activity = open(101, 4)
        val titles = (activity.findViewById<MagicIndicator>(R.id.magicIndicator).navigator as CommonNavigator).titleContainer
        waitFor("the tabs") { titles.childCount == 2 }
        assertEquals(listOf("节目单", "换台"), (0 until 2).map { (titles.getChildAt(it) as TextView).text.toString() })
        titles.getChildAt(1).performClick()
        waitFor("the channels") { !ChannelManager.liveItems.isNullOrEmpty() }
        activity.findViewById<PlayerLandscapeControllerView>(R.id.operation_view_land).findViewById<View>(R.id.second_tv).performClick()
        // the drawer slides in by an animation that does not run here: its list is laid out in place
        val drawer = activity.findViewById<View>(R.id.navigation)
        waitFor("the channels in the drawer") {
            PageTestServer.layOut(drawer)
            PageTestServer.texts(drawer.findViewById(R.id.recycle_item)).containsAll(listOf("新闻综合", "财经频道", "都市影视", "体育赛事"))
        }
    }

    @Test
    fun theSixthCatchUpOfADayAsksForTheRewardVideoWhichLetsItPlay() {
        AdManager.get().init() // the ad places, as the main screen loads them at start
        waitFor("the ad places") { AdManager.get().adInfo != null }
        val activity = open(101, 4)
        fun firstProgramme() = programmes(activity)?.also { PageTestServer.layOut(it) }?.getChildAt(0)
        repeat(6) {
            waitFor("the programmes") { firstProgramme() != null }
            firstProgramme()!!.performClick()
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("获取回看权益", dialog.findViewById<TextView>(R.id.tv_common_title).text.toString())
        dialog.findViewById<View>(R.id.btn_right).performClick()
        waitFor("the reward video, then the catch-up") { HuikanProcessor(activity) {}.getTodayHuikanCount() == 6 }
    }

    /** The 节目单 tab's list of the day shown. */
    private fun programmes(activity: PlayerActivity) = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<PortraitEpgFragment>().flatMap { it.childFragmentManager.fragments }.filterIsInstance<EpgChildFragment>()
            .lastOrNull { it.isVisible }?.view?.findViewById<RecyclerView>(R.id.epgListRV)

    private fun model(activity: PlayerActivity) = ViewModelProviders.of(activity).get(LiveDataViewModel::class.java)

    private fun danmakuTexts(view: DanmakuView) = (DanmakuView::class.java.getDeclaredField("danmakus")
            .apply { isAccessible = true }.get(view) as Danmakus).items().map { it.m.toString() }
}
