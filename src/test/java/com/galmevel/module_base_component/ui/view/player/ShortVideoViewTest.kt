package com.galmevel.module_base_component.ui.view.player

import android.graphics.SurfaceTexture
import android.support.v4.app.FragmentActivity
import android.util.SparseArray
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Video_Player_Pause_Play_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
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
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/** A feed's short video: tapped, it fetches its address from the local server and plays through the ijk stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ShortVideoViewTest {
    private lateinit var view: ShortVideoView
    private var finished = 0

    @Before
    fun start() {
        PageTestServer.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        view = ShortVideoView(activity)
        activity.setContentView(view)
        view.bindVideo(ShortVideoData(showId = 201, type = 1, title = "山海情", duration = 60), 0, SparseArray())
        view.setPlayFinishListener(object : OnPlayFinishListener {
            override fun onPlayFinish() { finished++ }
        })
    }

    @After
    fun stop() = LocalApi.stop()

    private val control get() = view.findViewById<View>(R.id.img_player_control)

    /** Taps play; the device hands the new TextureView its surface. */
    private fun tapPlay() {
        control.performClick()
        waitFor("texture view") { view.findViewById<FrameLayout>(R.id.player_container).childCount > 0 }
        val texture = view.findViewById<FrameLayout>(R.id.player_container).getChildAt(0) as TextureView
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        waitFor("playing") { view.player?.isPlaying == true }
    }

    @Test
    fun tapPlaysPausesAndResumes() {
        tapPlay()
        assertTrue(ShortVideoView.playCache["201"]!!.first.isNotEmpty())
        control.performClick()
        assertFalse(view.player!!.isPlaying)
        control.performClick()
        assertTrue(view.player!!.isPlaying)
    }

    @Test
    fun completionReturnsToTheCoverAndTheNextPlayStartsOver() {
        tapPlay()
        view.player!!.seekTo(view.player!!.duration - 500)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, finished)
        assertEquals(0L, ShortVideoView.playCache["201"]!!.second)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.img_cover).visibility)
    }

    @Test
    fun tappingAnItemStopsTheOtherItemsPastOneWhoseAddressFailed() {
        tapPlay()
        val activity = view.context as FragmentActivity
        val failed = ShortVideoView(activity).apply { bindVideo(ShortVideoData(showId = 999999, type = 1), 1, SparseArray()) }
        failed.findViewById<View>(R.id.img_player_control).performClick()
        waitFor("the failure") { failed.findViewById<View>(R.id.img_player_control).visibility == View.VISIBLE }
        val holders = SparseArray<WeakReference<ChannelRow_Video_Player_Pause_Play_ViewBinder.ViewHolder>>()
        val kept = listOf(failed, view).map { it.id = R.id.short_video; ChannelRow_Video_Player_Pause_Play_ViewBinder.ViewHolder(it) }
        kept.forEachIndexed { i, holder -> holders.put(i + 1, WeakReference(holder)) }
        val next = ShortVideoView(activity).apply { bindVideo(ShortVideoData(showId = 201, type = 1), 0, holders) }
        next.findViewById<View>(R.id.img_player_control).performClick()
        Reference.reachabilityFence(kept)
        assertFalse(view.player?.isPlaying == true)
    }
}
