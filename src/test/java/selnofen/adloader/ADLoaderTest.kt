package selnofen.adloader

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.InsetPresenterListener
import selnofen.adloader.ADPresenter.PlayerInsetPresenter
import selnofen.adloader.ADPresenter.RewardVideoPresenter
import selnofen.adloader.ADPresenter.RewardVideoPresenterListener
import selnofen.adloader.ADPresenter.SplashPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getPlayerInterstitialAD
import selnofen.adloader.model.getPlayerRewardVideoAD
import selnofen.adloader.model.getPortraitBanner
import selnofen.adloader.model.getSplashAD
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.Bytedance.RewardVideo.TTRewardVideo
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ADLoaderTest {

    /** An ad config of one placement whose units are served by one platform (GDT 2, Pangle 6). */
    private fun config(page: String, type: String, platform: Int, vararg slots: String, renderType: String = "", refreshSeconds: Int = 0, refreshSecondsOf: Map<String, Int> = emptyMap()) = ADModelBridge(AdBeanX().apply {
        providers = listOf(AdBeanX.ProvidersBean().apply { id = 10; provider = platform; name = "p$platform" })
        configs = listOf(AdBeanX.ConfigsBean().apply {
            this.page = page
            this.type = type
            ad = AdBeanX.ConfigsBean.AdBean().apply {
                units = slots.mapIndexed { i, slot ->
                    AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                        id = i + 1; provider_id = 10; placement_id = slot; render_type = renderType; request_timeout = 3000
                        placement_type = refreshSecondsOf[slot] ?: refreshSeconds
                    }
                }
            }
        })
    })

    private fun events(loader: ADLoader): MutableList<ADPluginEvent> {
        val events = mutableListOf<ADPluginEvent>()
        loader.addObserver(object : ADLoaderObserver {
            override fun loadFailed(loader: ADLoader) {}
            override fun trackEvent(loader: ADLoader, event: ADPluginEvent, plugin: ADPlugin) {
                events.add(event)
            }
        })
        return events
    }

    /** The reward video loader as ADLoaderFactory makes it, for Pangle units. */
    private fun rewardLoader(activity: FragmentActivity, adConfig: ADModelBridge, listener: RewardVideoPresenterListener): ADLoader =
        ADLoaderFactory.makeRewardVideoLoader(adConfig, activity, listener)

    @Test
    fun aNoFillFallsThroughToTheNextUnit() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = config("player", "reward", 6, "", "reward-slot")
        val loader = rewardLoader(activity, adConfig, object : RewardVideoPresenterListener {
            override fun onPlayCompleted() {}
            override fun onClosed() {}
            override fun onSkipped() {}
            override fun onArrived() {}
        })
        val events = events(loader)

        loader.load(adConfig.getPlayerRewardVideoAD())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        assertTrue(events.toString(), events.first() is ADPluginEvent.Request)
        assertTrue(events.toString(), events.any { it is ADPluginEvent.RequestFail })
        assertTrue(events.toString(), events.last() is ADPluginEvent.Impression) // the next unit fills and is shown
    }

    @Test
    fun rewardIsGivenOnceAndACloseBeforeItIsASkip() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val heard = mutableListOf<String>()
        val listener = object : RewardVideoPresenterListener {
            override fun onPlayCompleted() { heard.add("completed") }
            override fun onClosed() { heard.add("closed") }
            override fun onSkipped() { heard.add("skipped") }
            override fun onArrived() { heard.add("arrived") }
        }
        val render = RewardVideoPresenter(listener, null)
        val unit = config("player", "reward", 6, "reward-slot").containers[0].group.units[0]
        val plugin = TTRewardVideo(activity, "", unit, render)

        render.onStart(plugin)
        render.onVerify()
        render.onReward()
        render.onClose()
        assertEquals(listOf("completed", "arrived", "closed"), heard)

        heard.clear()
        val skipped = RewardVideoPresenter(listener, null)
        skipped.onClose()
        skipped.onReward()
        assertEquals(listOf("skipped", "closed"), heard)

        // the video closed without a valid reward gives none
        heard.clear()
        val unpaid = TTRewardVideo(activity, "", unit, RewardVideoPresenter(listener, null))
        val shown = object : TTRewardVideoAd() {
            var held: TTRewardVideoAd.RewardAdInteractionListener? = null
            override fun setRewardAdInteractionListener(listener: TTRewardVideoAd.RewardAdInteractionListener) { held = listener }
            override fun showRewardVideoAd(activity: Activity) {}
        }
        unpaid.rewardVideoAd = shown
        unpaid.showAd()
        shown.held!!.onRewardArrived(false, 0, null)
        shown.held!!.onAdClose()
        assertEquals(listOf("skipped", "closed"), heard)
    }

    @Test
    fun aShownBannerGivesWayToTheNextUnitAfterItsRefreshSeconds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = config("player", "banner", 2, "banner-a", "banner-b", renderType = "UnifiedBannerView", refreshSeconds = 5)
        val loader = ADLoaderFactory.makePortraitBannerLoader(adConfig, activity, FrameLayout(activity), View.OnClickListener {})
        val events = events(loader)

        loader.load(adConfig.getPortraitBanner())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(events.toString(), 1, events.count { it is ADPluginEvent.Impression })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(events.toString(), 2, events.count { it is ADPluginEvent.Impression })
    }

    @Test
    fun aShownBannerKeepsRotatingWhenTheNextUnitFails() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = config("player", "banner", 2, "banner-a", "", renderType = "UnifiedBannerView", refreshSeconds = 5, refreshSecondsOf = mapOf("" to 0))
        val loader = ADLoaderFactory.makePortraitBannerLoader(adConfig, activity, FrameLayout(activity), View.OnClickListener {})
        val events = events(loader)

        loader.load(adConfig.getPortraitBanner())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertTrue(events.toString(), events.any { it is ADPluginEvent.RequestFail })
        assertEquals(events.toString(), 2, events.count { it is ADPluginEvent.Impression }) // banner-a is shown again
    }

    @Test
    fun theAppsOwnSplashCountsDownToItsEndAndItsSkipClosesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = ADModelBridge(AdBeanX().apply {
            providers = listOf(AdBeanX.ProvidersBean().apply { id = 10; provider = 255; name = "own" })
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "app"; type = "loading"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                        id = 1; provider_id = 10; type = 2; render_type = "Custom"
                        customBean = AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply { content_type = 1; content_url = "http://127.0.0.1/splash.png" }
                    })
                }
            })
        })
        val heard = mutableListOf<String>()
        fun splash() = FrameLayout(activity).also {
            ADLoaderFactory.makeSplashLoader(adConfig, activity, it, object : SplashPresenterListener {
                override fun onSplashFinished() { heard.add("finished") }
                override fun onSplashFailed() { heard.add("failed") }
                override fun onClose() { heard.add("skipped") }
            }).load(adConfig.getSplashAD())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        }

        val counted = splash()
        assertTrue(counted.findViewById<TextView>(R.id.splash_TimeText).text.matches(Regex("[1-5]S")))
        assertEquals(listOf<String>(), heard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("finished"), heard)

        heard.clear()
        splash().findViewById<View>(R.id.preLoadingSkipButton).performClick()
        assertEquals(listOf("skipped"), heard)
    }

    @Test
    fun anInterstitialIsShownWithACloseButtonThatEndsIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = config("player", "overlay", 2, "gdt-inset", renderType = "NativeUnifiedAD")
        val container = FrameLayout(activity)
        var finished = 0
        val loader = ADLoaderFactory.makePlayerInterstitialLoader(adConfig, activity, object : InsetPresenterListener {
            override fun insetPlayFinish(presenter: PlayerInsetPresenter) { finished++ }
        }, container)

        loader.load(adConfig.getPlayerInterstitialAD())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val close = container.findViewById<TextView>(R.id.preLoadingSkip)
        assertEquals("关闭", close.text.toString())
        close.performClick()
        assertEquals(1, finished)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)) // the inset's 30-second timer is cancelled by the close
        assertEquals(1, finished)
    }

    @Test
    fun aPlacementWithoutAdsFailsOnTheMainThread() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adConfig = config("player", "overlay", 2, "gdt-inset", renderType = "NativeUnifiedAD")
        val loader = ADLoaderFactory.makePortraitBannerLoader(adConfig, activity, FrameLayout(activity), View.OnClickListener {})
        val failedOn = LinkedBlockingQueue<Thread>()
        loader.addObserver(object : ADLoaderObserver {
            override fun loadFailed(loader: ADLoader) { failedOn.add(Thread.currentThread()) }
        })

        loader.load(adConfig.getPortraitBanner()) // this config has no banner placement
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Looper.getMainLooper().thread, failedOn.poll(5, TimeUnit.SECONDS))
    }
}
