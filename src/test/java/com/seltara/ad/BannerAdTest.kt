package com.seltara.ad

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galmevel.common.BaseApplication
import com.galmevel.module_play.play.PlayTestSupport
import com.seltara.ad.common.AdManager
import com.seltara.ad.placement.banner.PortraitClosableBannerAdView
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home screen's bottom banner: shown once a unit fills, its close icon takes it away. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BannerAdTest {

    @get:Rule
    val ads = AdTestRule()

    @Test
    fun theBottomBannerShowsTheFilledAdAndItsCloseIconRemovesIt() {
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf(AdBeanX.ProvidersBean().apply { id = 20; provider = 2; name = "gdt" })
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "home"; type = "bottom_banner"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 4
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1; provider_id = 20; placement_id = "home-banner"; render_type = "UnifiedBannerView" })
                }
            })
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val banner = PortraitClosableBannerAdView(activity).also { container.addView(it) }
        // the request runs on the ad thread, which waits on the clock and then posts to the main thread
        PlayTestSupport.waitFor("the banner") { banner.visibility == View.VISIBLE }
        assertEquals(2, banner.childCount) // the ad, then the close icon above it
        (banner.getChildAt(1) as ImageView).performClick()
        assertEquals(0, container.childCount)
    }
}
