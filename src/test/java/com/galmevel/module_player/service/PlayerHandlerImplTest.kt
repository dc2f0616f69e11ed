package com.galmevel.module_player.service

import android.support.v4.app.FragmentActivity
import com.galmevel.common.BaseApplication
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.player.PlayerState
import com.galmevel.module_player.utils.P2PSdk
import com.galmevel.module_player.vod.VodViewModel
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The new page's player: a VOD title and a live channel from the local server through the IJK stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PlayerHandlerImplTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun vodPlaysSeeksPausesCompletesAndSwitchesDefinitionAndEpisode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handler = PlayerHandlerImpl(activity)
        val states = mutableListOf<String>()
        handler.stateListener = { states += it.toString() }
        val model = MediaViewModelBuilder().createViewModel(activity, 201, 1) as VodViewModel
        handler.startPlay(activity, model, 0)
        waitFor("prepared") { handler.state == PlayerState.Prepare }
        assertEquals(listOf("Loading", "Prepare"), states)

        handler.resume()
        waitFor("playing") { handler.state == PlayerState.Playing }
        handler.setStartPosition(600)
        ShadowLooper.idleMainLooper()
        assertEquals(600L, handler.currentPosition)
        handler.pause()
        assertEquals(PlayerState.Pause, handler.state)
        handler.resume()
        waitFor("playing again") { handler.state == PlayerState.Playing }
        handler.setStartPosition(handler.duration!! - 1)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(PlayerState.Complete, handler.state)

        // definition: the other URL of the episode, started where playback was
        val firstUrl = handler.currentUrl
        assertTrue(model.urlProviders.isNotEmpty())
        handler.setVolume(model.urlProviders.lastIndex)
        waitFor("definition switched") { handler.state == PlayerState.Prepare }
        // next episode: its own URL
        val next = model.vodInfo!!.episodes!!.last()!!
        model.onStateChanged(next.id!!)
        waitFor("next episode") { handler.currentUrl != firstUrl && model.currentEpisode?.id == next.id }
    }

    @Test
    fun liveChannelStartsAtItsProgrammeAndLooksBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handler = PlayerHandlerImpl(activity)
        val model = MediaViewModelBuilder().createViewModel(activity, 101, 4) as LiveViewModel
        handler.startPlay(activity, model, 0)
        waitFor("prepared") { handler.state == PlayerState.Prepare }
        handler.resume()
        waitFor("playing") { handler.state == PlayerState.Playing }
        val now = System.currentTimeMillis() / 1000
        assertTrue(model.currentEpg!!.start!! <= now && now < model.currentEpg!!.end!!)

        // a future time is refused; an hour ago plays the programme then
        assertEquals(false, model.seekToTime(now + 3600))
        handler.seekTo(now - 3600)
        waitFor("look back") { model.currentEpg!!.start!! <= now - 3600 && P2PSdk.getCurrentPosition() < now - 3000 }

        // two look-backs in a row: the later one plays, not the earlier one
        val twoDaysAgo = now - 2 * 86400
        handler.seekTo(now - 1800)
        handler.seekTo(twoDaysAgo)
        waitFor("the later look back") { model.currentEpg!!.start!! <= twoDaysAgo && twoDaysAgo < model.currentEpg!!.end!! }
    }
}
