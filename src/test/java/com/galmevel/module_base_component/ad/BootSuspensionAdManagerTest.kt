package com.galmevel.module_base_component.ad

import android.app.Activity
import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.RouteGroups
import com.galmevel.module_base_component.ui.activity.webview.CommonWebviewActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_reportor.data.source.db.ReportDBDataSource
import com.seltara.ad.AdTestRule
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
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
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The main screen's popup ad: once its image is in, it shows, and not again within the config's refresh interval. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class BootSuspensionAdManagerTest {

    @get:Rule
    val ads = AdTestRule()

    @Test
    fun thePopupAdShowsOnceWithinItsRefreshInterval() {
        val image = File("src/main/res/drawable/ad_close.png").absolutePath // a picture Robolectric's decoder reads
        setPopupAd(AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply { content_type = 1; content_url = image })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = object : BootSuspensionView.OnPopWindowClickListener {
            override fun onPopupClick(view: View) {}
            override fun onPopupDismissed() {}
            override fun onImageLoaded() {}
        }
        fun popup() = BootSuspensionAdManager(activity, activity.window.decorView, listener).also { popup ->
            for (i in 0 until 100) {
                if (popup.isShown) break
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
        }

        assertTrue(popup().isShown)
        assertFalse("again within the hour", popup().isShown)
    }

    @Test
    fun aTapOnThePopupOpensThePageItsLinkNames() {
        ARouter.openDebug()
        runCatching { ARouter.getInstance().destroy() }
        ARouter.init(BaseApp.application)
        RouteGroups.register()
        setPopupAd(AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply {
            content_type = 1; content_url = File("src/main/res/drawable/ad_close.png").absolutePath
            jump_type = 1; jump_url = "cibn://web?url=" + Uri.encode("https://example.com/page")
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = BootSuspensionAdManager(activity, activity.window.decorView, object : BootSuspensionView.OnPopWindowClickListener {
            override fun onPopupClick(view: View) {}
            override fun onPopupDismissed() {}
            override fun onImageLoaded() {}
        })
        PageTestServer.waitFor("the popup", 100) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); popup.isShown }

        shadowOf(BaseApp.application).latestPopupWindow.contentView.findViewById<View>(R.id.image_get_coin).performClick()
        PageTestServer.waitFor("the web page", 100) { shadowOf(BaseApp.application).peekNextStartedActivity() != null }
        assertEquals(CommonWebviewActivity::class.java.name, shadowOf(BaseApp.application).nextStartedActivity.component!!.className)
        val reports = ReportDBDataSource.getInstance(BaseApp.application) // the shared queue: leave it as found
        PageTestServer.waitFor("the click's report", 100) { reports.queryAll().blockingFirst().any { it.type == 3 } }
        reports.clear()
    }

    /** Fresco, and the home page's popup slot (ad 3, shown at most once an hour) with this one custom unit. */
    private fun setPopupAd(custom: AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean) {
        PageTestServer.initFresco(BaseApp.application) // the popup's image view
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf()
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "home"; type = "recommend"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 3; refresh_interval = 3600
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1; type = 2; customBean = custom })
                }
            })
        })
    }
}
