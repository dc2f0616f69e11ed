package com.seltara.ad

import android.content.Intent
import com.galmevel.common.BaseApplication
import com.seltara.ad.view.XmAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Xiaoman H5 ad screen loads its page; once the page takes the back key, back goes to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class XmAdActivityTest {

    @Test
    fun thePageIsLoadedAndTakesTheBackKeyWhenItAsks() {
        val intent = Intent().putExtra("xmUrl", "http://127.0.0.1/xm/game")
        val activity = Robolectric.buildActivity(XmAdActivity::class.java, intent).setup().get()
        val page = shadowOf(activity.ad!!.getWebView()!!)
        assertEquals("http://127.0.0.1/xm/game", page.lastLoadedUrl)

        activity.xmNativeBusiness!!.openIntercept("onBack")
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("onBack(true)", page.lastEvaluatedJavascript)
    }
}
