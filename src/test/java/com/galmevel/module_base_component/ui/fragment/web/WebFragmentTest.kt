package com.galmevel.module_base_component.ui.fragment.web

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.webkit.WebView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A web tab: its page loads when the tab is first shown; links of other schemes go to the system. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class WebFragmentTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun webTabLoadsItsPageOnFirstShowAndHandsOtherSchemesToTheSystem() {
        val url = System.getProperty("livetv.server") + "/cms/static/weather.html"
        val tab = WebFragment().apply {
            arguments = Bundle().apply { putSerializable("page", RspConfig.DataBean.PagesBean().also { it.type = 3; it.url = url }) }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val web = tab.requireView().findViewById<WebView>(R.id.common_webview)
        waitFor("the page") { shadowOf(web).lastLoadedUrl == url }

        val client = shadowOf(web).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(web, "$url#2"))
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("weixin://dl/business", sent.dataString)

        activity.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        assertTrue(shadowOf(web).wasDestroyCalled())
    }
}
