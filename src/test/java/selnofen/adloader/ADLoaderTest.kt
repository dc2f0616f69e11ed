package selnofen.adloader

import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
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
import selnofen.adloader.ADPresenter.RewardVideoPresenter
import selnofen.adloader.ADPresenter.RewardVideoPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getPlayerRewardVideoAD
import selnofen.adloader.model.getPortraitBanner
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.plguin.Bytedance.RewardVideo.TTRewardVideo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ADLoaderTest {

    /** An ad config of one placement whose units are served by one platform (GDT 2, Pangle 6). */
    private fun config(page: String, type: String, platform: Int, vararg slots: String, renderType: String = "", refreshSeconds: Int = 0) = ADModelBridge(AdBeanX().apply {
        providers = listOf(AdBeanX.ProvidersBean().apply { id = 10; provider = platform; name = "p$platform" })
        configs = listOf(AdBeanX.ConfigsBean().apply {
            this.page = page
            this.type = type
            ad = AdBeanX.ConfigsBean.AdBean().apply {
                units = slots.mapIndexed { i, slot ->
                    AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                        id = i + 1; provider_id = 10; placement_id = slot; render_type = renderType; request_timeout = 3000
                        placement_type = refreshSeconds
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
        assertTrue(events.toString(), events.last() is ADPluginEvent.RequestSuccess)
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
}
