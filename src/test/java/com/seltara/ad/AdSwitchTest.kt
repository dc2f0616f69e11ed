package com.seltara.ad

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_page.PageTestServer
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import localapi.LocalApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.SplashPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getSplashAD
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Whether a place shows ads: it needs units in the config, ads on (off for VIP users) and the channel's ads on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AdSwitchTest {

    @After
    fun tearDown() {
        AdEnvironment.getInstance().setAdEnabled(true)
        AdEnvironment.getInstance().setChannelAdEnabled(true)
        LocalApi.stop()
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

    @Test
    fun theConfigFetchedAtStartTurnsItsPlacesOn() {
        PageTestServer.start()
        AdEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "key", "test", "install")
        AdManager.get().setAdInfo(AdBeanX().apply { providers = listOf(); configs = listOf() })
        assertFalse(AdManager.get().shouldShowAd("app", "loading"))

        AdManager.get().init() // as the main screen's start does
        PageTestServer.waitFor("the ad config") { AdManager.get().shouldShowAd("app", "loading") }
        val unit = AdManager.get().getAdUnits("app", "loading")[0]
        assertEquals(AdManager.Provider.GDT, AdManager.get().getProvider(unit.provider_id))
        assertEquals("8000000001", unit.placement_id)
    }

    @Test
    fun vipTurnsTheAdLoaderOffToo() {
        AdEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "key", "test", "install")
        AdEnvironment.getInstance().setAdEnabled(false) // a VIP user
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = ADModelBridge(AdBeanX().apply {
            providers = listOf(AdBeanX.ProvidersBean().apply { id = 10; provider = 2; name = "gdt" })
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "app"; type = "loading"
                ad = AdBeanX.ConfigsBean.AdBean().apply { units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1; provider_id = 10; placement_id = "splash"; render_type = "Splash" }) }
            })
        })
        val container = FrameLayout(activity)
        val failed = CountDownLatch(1)
        ADLoaderFactory.makeSplashLoader(adConfig, activity, container, object : SplashPresenterListener {
            override fun onSplashFinished() {}
            override fun onSplashFailed() {}
        }).apply {
            addObserver(object : ADLoaderObserver {
                override fun loadFailed(loader: ADLoader) = failed.countDown()
            })
        }.load(adConfig.getSplashAD())

        shadowOf(Looper.getMainLooper()).idle() // the failure is reported on the main thread
        assertTrue(failed.await(5, TimeUnit.SECONDS))
        assertEquals(0, container.childCount)
    }
}
