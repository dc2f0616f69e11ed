package com.seltara.ad

import com.galmevel.common.BaseApplication
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Whether a place shows ads: it needs units in the config, ads on (off for VIP users) and the channel's ads on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AdSwitchTest {

    @After
    fun tearDown() {
        AdEnvironment.getInstance().setAdEnabled(true)
        AdEnvironment.getInstance().setChannelAdEnabled(true)
    }

    @Test
    fun vipTurnsAdsOffAndAChannelCanToo() {
        AdEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "key", "test", "install")
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf()
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "home"; type = "bottom_banner"
                ad = AdBeanX.ConfigsBean.AdBean().apply { id = 5; units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1 }) }
            })
        })
        AdEnvironment.getInstance().setAdEnabled(true)
        assertTrue(AdManager.get().shouldShowAd("home", "bottom_banner"))
        assertFalse("a place without units", AdManager.get().shouldShowAd("home", "exit"))

        AdEnvironment.getInstance().setAdEnabled(false) // a VIP user
        assertFalse(AdManager.get().shouldShowAd("home", "bottom_banner"))
        assertTrue("ignoring the global switch", AdManager.get().shouldShowAd("home", "bottom_banner", true))

        AdEnvironment.getInstance().setAdEnabled(true)
        AdEnvironment.getInstance().setChannelAdEnabled(false) // a channel without ads
        assertFalse(AdManager.get().shouldShowAd("home", "bottom_banner", true))
    }
}
