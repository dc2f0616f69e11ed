package com.seltara.ad

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.common.BaseApplication
import com.galmevel.module_reportor.ReportorInjection
import com.galmevel.module_reportor.domain.model.ADRecord
import com.seltara.ad.debug.activities.AdConfigActivity
import com.seltara.ad.common.AdManager
import com.seltara.ad.debug.data.AdConfigInstance
import com.seltara.ad.debug.fragments.AdReportLogFragment
import com.seltara.ad.debug.services.AdDebugService
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The ad debug screen fetches the ad config and lists its places, a tap opening a place's units. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AdDebugScreenTest {

    @get:Rule
    val ads = AdTestRule()

    @Test
    fun theFetchedConfigIsListedAndAPlaceOpensOnItsUnits() {
        AdConfigInstance.adBean = null
        val activity = Robolectric.buildActivity(AdConfigActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (AdConfigInstance.adBean != null) break
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)

        assertEquals(6, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("app_loading", first.findViewById<TextView>(R.id.tvName).text.toString())
        first.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, list.adapter!!.itemCount)
    }

    @Test
    fun theReportPageNamesEachRecordByItsUnitAndItsAd() {
        AdManager.get().setAdInfo(AdBeanX().apply {
            configs = listOf(AdBeanX.ConfigsBean().apply {
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    id = 7; name = "feed ad"
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply { id = 1; name = "tt unit" })
                }
            })
        })
        AdConfigInstance.adBean = null
        ReportorInjection.getInstance().startRecording()
        ReportorInjection.getInstance().updateRecords(listOf(ADRecord(7, 1, 2, 0, 0)))
        val activity = Robolectric.buildActivity(AdConfigActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<AdReportLogFragment>().single()
        val text = page.view!!.findViewById<TextView>(R.id.logTv).text.toString()
        ReportorInjection.getInstance().stopRecording()
        assertTrue(text, text.startsWith("unit名称：tt unit\n广告名称：feed ad\n"))
    }

    @Test
    fun closeEndsTheRunningDebugService() {
        val service = Robolectric.setupService(AdDebugService::class.java)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AdDebugService::class.java), service.onBind(Intent()))
        val activity = Robolectric.buildActivity(AdConfigActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.close)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(activity.isFinishing)
    }
}
