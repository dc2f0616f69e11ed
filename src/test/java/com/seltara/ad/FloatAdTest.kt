package com.seltara.ad

import android.app.Activity
import android.os.Looper
import com.galmevel.common.BaseApplication
import com.galmevel.module_page.PageTestServer
import com.seltara.ad.common.AdManager
import com.seltara.ad.placement.suspension.FloatAdView
import com.seltara.ad.protocol.AdBeanX
import com.seltara.ad.view.WebViewAdActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The float ad of a page: the first unit that fills shows its image; a tap opens the ad's page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FloatAdTest {

    @get:Rule
    val ads = AdTestRule()

    @Test
    fun aXiaomiUnitWithoutFillGivesWayToTheAppsOwnFloatAdWhichOpensItsPage() {
        PageTestServer.initFresco(RuntimeEnvironment.getApplication())
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf(AdBeanX.ProvidersBean().apply { id = 180; provider = 18; name = "mi" })
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "home"; type = "overlay"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 9
                    units = listOf(
                        AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1; provider_id = 180; placement_id = "" },
                        AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                            id = 2; type = 2
                            customBean = AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply {
                                content_type = 1; content_url = "http://127.0.0.1/float.png"; jump_url = "http://127.0.0.1/event"
                            }
                        })
                }
            })
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val floatAd = FloatAdView(activity, "home", "overlay")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(1, floatAd.childCount)
        floatAd.findViewById<android.view.View>(R.id.img).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewAdActivity::class.java.name, opened.component!!.className)
        assertEquals("http://127.0.0.1/event", opened.getStringExtra("WebViewActivity"))
    }
}
