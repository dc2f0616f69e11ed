package com.galmevel.module_base_component.ad

import android.app.Activity
import android.view.View
import com.galmevel.module_base_component.app.BaseApp
import com.seltara.ad.AdTestRule
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf()
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "home"; type = "recommend"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 3; refresh_interval = 3600
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                        id = 1; type = 2
                        customBean = AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply { content_type = 1; content_url = image }
                    })
                }
            })
        })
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
}
