package com.seltara.ad

import com.galmevel.common.BaseApplication
import android.os.Looper
import com.galmevel.module_reportor.ReportorInjection
import com.seltara.ad.bean.feedsbean.CustomAdData
import com.seltara.ad.bean.feedsbean.FeedsAdData
import com.seltara.ad.bean.feedsbean.PlatformAdData
import com.seltara.ad.bean.feedsbean.TTAdData
import com.seltara.ad.common.AdEvent
import com.seltara.ad.common.AdManager
import com.seltara.ad.common.MultiAdRequest
import com.seltara.ad.placement.feeds.NativeAdRequest
import com.seltara.ad.protocol.AdBeanX
import com.seltara.ad.view.MotionRecordRelativeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A feed slot's ad: its platforms are asked at once, the first one in the config's order that fills wins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FeedsAdTest {

    /** Ad 7 (page "app", type "feed") with one unit per (provider, render type, slot); Baidu is provider 1, GDT 2, Pangle 6. */
    private fun configure(vararg units: Triple<Int, String, String>) {
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf(1, 2, 6).map { p -> AdBeanX.ProvidersBean().apply { id = p * 10; provider = p; name = "p$p" } }
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "app"; type = "feed"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 7
                    this.units = units.mapIndexed { i, (provider, render, slot) ->
                        AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                            id = i + 1; provider_id = provider * 10; render_type = render; placement_id = slot; request_timeout = 3000
                        }
                    }
                }
            })
        })
    }

    private fun request(): Pair<FeedsAdData?, Boolean> {
        var data: FeedsAdData? = null
        var failed = false
        NativeAdRequest(7, false, object : NativeAdRequest.OnAdRequestListener {
            override fun onSucceed(adData: FeedsAdData) { data = adData }
            override fun onFailed() { failed = true }
        }).request()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        return data to failed
    }

    @get:Rule
    val ads = AdTestRule()

    @Test
    fun aFeedAdOfTheFirstPlatformInOrderIsDelivered() {
        configure(Triple(6, "FeedAd", "tt-feed"), Triple(2, "NativeUnifiedAD", "gdt-feed"))
        val (data, failed) = request()
        assertTrue("$data", data is TTAdData)
        assertEquals("tt-feed", data!!.title)
        assertEquals(1, data.mUnitId)
        assertEquals(7, data.mAdId)
        assertTrue(!failed)
    }

    @Test
    fun theRequestIsQueuedAsAnAdRecordAndHandedToTheReporter() {
        ReportorInjection.getInstance().startRecording() // as the ad debug screen's report log does
        configure(Triple(6, "FeedAd", "tt-feed"))
        request()
        for (i in 0 until 30) { // the reporter sends the queue every 10 seconds
            if (ReportorInjection.getInstance().records.containsKey("7&1")) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
        }
        assertTrue(ReportorInjection.getInstance().records["7&1"]!!.events.containsKey(AdManager.StatType.Request))
        ReportorInjection.getInstance().stopRecording()
    }

    @Test
    fun aPlatformWithoutFillFallsThroughToTheNext() {
        configure(Triple(2, "NativeExpressAD", ""), Triple(6, "FeedAd", "tt-feed"))
        val (data, _) = request()
        assertTrue("$data", data is TTAdData)
        assertEquals(2, data!!.mUnitId)
    }

    @Test
    fun noPlatformFillingFailsTheSlot() {
        configure(Triple(2, "NativeExpressAD", ""), Triple(1, "BaiduNative", ""))
        val (data, failed) = request()
        assertEquals(null, data)
        assertTrue(failed)
    }

    @Test
    fun aCustomUnitIsTheAppsOwnAd() {
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf()
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "app"; type = "feed"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 7
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                        id = 3; type = 2
                        customBean = AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean().apply {
                            content_type = 1; content_url = "http://127.0.0.1/ad.png"; recommend = "Our show"; jump_url = "http://127.0.0.1/show"
                        }
                    })
                }
            })
        })
        val (data, _) = request()
        assertTrue("$data", data is CustomAdData)
        assertEquals("Our show", data!!.title)
        assertEquals("http://127.0.0.1/ad.png", data.image)
    }

    @Test
    fun anAnswerAfterTheTimeoutDoesNotAlsoDeliverAnAdToTheFailedSlot() {
        val events = arrayListOf<AdEvent>(object : AdEvent("a", "app", "feed", 2, 7, 1, 0) { override fun requestAd(requestId: Int) {} })
        var succeeded = 0
        var failed = 0
        MultiAdRequest(5000).apply {
            setAdEvents(events)
            setOnSucceedListener { succeeded++ }
            setOnFailedListener { failed++ }
            requestFirstAd()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        events[0].onSucceed(0)
        assertEquals(1 to 0, failed to succeeded)
    }

    @Test
    fun aGdtFeedAdClickedAgainOpensItsLinkWithTheNewClickPosition() {
        val ad = PlatformAdData().apply { setAdType("gdt"); setLdp("http://127.0.0.1/click?x=__TSTARTX__&y=__TSTARTY__") }
        val view = MotionRecordRelativeLayout(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 300, 200) }
        view.downX = 10f; view.downY = 20f
        ad.clickAd(view)
        view.downX = 30f; view.downY = 40f
        ad.clickAd(view)
        assertEquals("http://127.0.0.1/click?x=30&y=40", ad.ldp)
    }
}
