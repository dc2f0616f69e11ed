package com.galmevel.module_play.play.activities

import android.arch.lifecycle.ViewModelProviders
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_play.play.PlayTestSupport
import com.galmevel.module_play.play.PlayTestSupport.waitFor
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player screen as the app opens it: a route with the channel, then the server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PlayerActivityTest {

    @Before
    fun start() = PlayTestSupport.start()

    @After
    fun stop() = LocalApi.stop()

    private fun open(contentId: Int, contentType: Int): PlayerActivity {
        LinkVideoMemoryUtil.launchPlayerByType(BaseApplication.getAppContext(), contentId, contentType, "首页", 0)
        return Robolectric.buildActivity(PlayerActivity::class.java, PlayTestSupport.nextStarted()).setup().get()
    }

    @Test
    fun liveChannelPlaysWithItsEpgAndSwitchesChannel() {
        val activity = open(101, 4)
        val model = ViewModelProviders.of(activity).get(LiveDataViewModel::class.java)
        waitFor("epg") { model.epgMap.value?.isNotEmpty() == true }
        waitFor("url") { model.currentChannelUrl.value != null }
        val first = model.currentChannelUrl.value!!.url
        model.playChannel(ChannelLive().apply { showId = 102 }, "换台")
        waitFor("switched") { model.currentChannelUrl.value?.url.let { it != null && it != first } }
        assertEquals(102, model.channelLive.value?.showId)
        assertTrue(model.epgMap.value!!.values.flatten().isNotEmpty())
    }
}
