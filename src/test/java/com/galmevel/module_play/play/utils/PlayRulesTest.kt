package com.galmevel.module_play.play.utils

import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.selnofen.sdk.base.types.ChannelUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import android.support.v4.app.FragmentActivity
import com.galmevel.module_play.play.fragments.HuikanProcessor
import com.google.gson.Gson
import com.seltara.ad.AdEnvironment
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_page.PageTestServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PlayRulesTest {
    private val now = System.currentTimeMillis()

    private fun epg(id: Long, start: Long, blocked: Boolean = false) = EpgBean().apply {
        this.id = id; startTimeMills = start; endTimeMills = start + 1_800_000; this.blocked = blocked
    }

    @Test
    fun nextEpgSkipsBlockedAndNotYetStartedProgrammes() {
        val day = mapOf("a" to listOf(epg(1, now - 7_200_000), epg(2, now - 5_400_000, blocked = true)),
                "b" to null, "c" to listOf(epg(3, now + 600_000), epg(4, now - 3_600_000)))
        assertEquals(4L, day.findNextEpg(epg(1, 0))?.id)
        assertNull(day.findNextEpg(epg(4, 0)))
        assertNull(day.findNextEpg(epg(9, 0)))
    }

    @Test
    fun searchedEpgMatchesByIdThenByItsStartTime() {
        val day = mapOf<String, List<EpgBean>?>("a" to listOf(epg(1, 1_000_000), epg(2, 2_800_000)))
        val byId = RspSearchResult.DataBean.ResultBean.EpgsBean().apply { id = 2; start = "1970-01-01T00:00:00+0000" }
        assertEquals(2L, day.findSpecificEpg(byId)?.id)
        val byTime = RspSearchResult.DataBean.ResultBean.EpgsBean().apply { id = 7; start = "1970-01-01T00:20:00+0000" }
        assertEquals(1L, day.findSpecificEpg(byTime)?.id)
    }

    @Test
    fun chosenUrlIsCopiedOntoTheChannel() {
        val url = ChannelUrl().apply { this.url = "http://127.0.0.1/live.m3u8"; level = 2; url_proto = 1; shareable = true }
        val channel = ChannelLive().updateChannel(url)
        assertEquals("http://127.0.0.1/live.m3u8", channel.videoUrl)
        assertEquals(1, channel.url_proto)
        assertEquals(true, channel.isShareable)
        assertEquals(channel, channel.updateChannel(null))
    }

    @Test
    @Config(application = BaseApp::class)
    fun onlyTheDaysFirstPlayOfAChannelGivesANonVipUserTheVipOnlyDefinition() {
        DayVideoManager.saveDayVideos(DayVideosBean(DateUtils.getTodayTimeZone()))
        val urls = arrayListOf(ChannelUrl().apply { level = 2 }, ChannelUrl().apply { level = 4; isVipOnly = true })
        val channel = ChannelLive().apply { showId = 101; videoId = 7 }
        assertEquals(4, urls.chooseDefinition(channel).level)
        // the record is saved on an IO thread; loading it while it is half written would start a new one
        val record = java.io.File(BaseApplication.BaseContext.filesDir, "videos/dayVideos")
        PageTestServer.waitFor("the day's record") {
            runCatching { Gson().fromJson(record.readText(), DayVideosBean::class.java).videoIds?.contains(7) == true }.getOrDefault(false)
        }
        assertEquals(2, urls.chooseDefinition(channel).level)
    }

    @Test
    fun nextEpisodeIsTheFirstUnblockedOneAfterTheCurrent() {
        val eps = listOf(1, 2, 3).map { n -> Episode().apply { videoId = n; blocked = n == 2 } }
        assertEquals(3, eps.findNextUnblockedEpisode(eps[0])?.videoId)
        assertNull(eps.findNextUnblockedEpisode(eps[2]))
        assertNull(eps.findNextUnblockedEpisode(null))
    }

    @Test
    fun catchUpIsFreeUpToTheDailyLimitThenAsksForTheRewardVideo() {
        AdEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "key", "test", "install")
        AdManager.get().setAdInfo(Gson().fromJson("{\"providers\":[{\"id\":2,\"provider\":6}],\"configs\":[{\"page\":\"player\"," +
                "\"type\":\"reward\",\"ad\":{\"id\":1,\"units\":[{\"id\":1,\"provider_id\":2,\"placement_id\":\"945000003\"}]}}]}", AdBeanX::class.java))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var played = 0
        repeat(5) { HuikanProcessor(activity) { played++ }.tryShowRewardVideo() }
        assertEquals(5, played)
        val sixth = HuikanProcessor(activity) { played++ }
        sixth.tryShowRewardVideo()
        assertEquals(5, played)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // a reward video watched to its end lifts the limit for the rest of the day
        sixth.putRewardAdShown(true)
        sixth.tryShowRewardVideo()
        assertEquals(6, played)
    }
}
