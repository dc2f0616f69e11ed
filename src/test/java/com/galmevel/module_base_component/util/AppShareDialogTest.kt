package com.galmevel.module_base_component.util

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_page.PageTestServer.waitFor
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The app's share dialog: the download QR code, the four channels, and a tap handing the channel and the area to share. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppShareDialogTest {

    @Test
    fun shareDialogShowsTheQrCodeAndHandsOnTheTappedChannel() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = mutableListOf<Pair<SHARE_MEDIA, Int>>()
        AppShareDialog().showShareDialog(activity) { channel, area -> picked += channel.type to area.id }
        waitFor("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog.findViewById<ImageView>(R.id.iv_qr_code).drawable)
        val channels = dialog.findViewById<RecyclerView>(R.id.share_channel_recycle)
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        channels.layout(0, 0, 1080, 300)
        assertEquals(4, channels.childCount)
        val circle = channels.getChildAt(1).findViewById<TextView>(R.id.tv_channel_title)
        assertEquals("朋友圈", circle.text.toString())
        (circle.parent as View).performClick()
        assertEquals(listOf(SHARE_MEDIA.WEIXIN_CIRCLE to R.id.share_content), picked)
    }
}
