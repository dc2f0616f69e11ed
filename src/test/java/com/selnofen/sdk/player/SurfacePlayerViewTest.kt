package com.selnofen.sdk.player

import android.app.Activity
import com.galmevel.common.BaseApplication
import com.selnofen.sdk.player.players.MediaCallback
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SurfacePlayerViewTest {

    @Test
    fun ijkVodReportsPreparedPlayingSeekPauseAndCompletion() {
        val events = mutableListOf<String>()
        val view = SurfacePlayerView(BaseApplication.getAppContext())
        view.mediaCallBack = object : MediaCallback {
            override fun onPrepared(player: PlayerInterface) { events += "prepared" }
            override fun start() { events += "start" }
            override fun onCompletion(player: PlayerInterface) { events += "completed" }
            override fun onTimeOut() { events += "timeout" }
        }
        view.play("http://127.0.0.1/vod/1.mp4", "", "1", false, PlayerType.PLAYER_IJK)
        assertEquals(PlayerType.PLAYER_IJK, view.mMediaPlayer?.getPlayerType())
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("prepared"), events)

        view.start()
        assertTrue(view.isPlaying())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(view.getCurrentPosition() >= 2000)

        view.pause()
        assertFalse(view.isPlaying())
        view.start()
        view.seekTo((view.getDuration() - 1000).toInt())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf("prepared", "start", "start", "completed"), events)
    }

    @Test
    fun aStoppedPlayReportsNoTimeout() {
        var timedOut = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SurfacePlayerView(activity)
        activity.setContentView(view) // attached, so its posted timeout runs
        view.mediaCallBack = object : MediaCallback {
            override fun onTimeOut() { timedOut = true }
        }
        view.play("http://127.0.0.1/vod/1.mp4", "", "1", false, PlayerType.PLAYER_IJK)
        view.stop()
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertFalse(timedOut)
    }
}
