package com.galmevel.module_play.play.adapter

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_page.PageTestServer.layOut
import com.galmevel.module_play.R
import com.seltara.ad.AdTestRule
import com.seltara.ad.common.AdManager
import com.seltara.ad.protocol.AdBeanX
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The player's channel list: an ad row after the third channel and after each eight more, each closed by its own button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PortraitChannelAdapterTest {

    @get:Rule
    val ads = AdTestRule()

    @Test
    fun eachClosedAdTakesOnlyItsOwnRow() {
        AdManager.get().setAdInfo(AdBeanX().apply {
            providers = listOf(AdBeanX.ProvidersBean().apply { id = 10; provider = 1; name = "Baidu" })
            configs = listOf(AdBeanX.ConfigsBean().apply {
                page = "player"; type = "stream_banner"
                ad = AdBeanX.ConfigsBean.AdBean().apply {
                    units = listOf(AdBeanX.ConfigsBean.AdBean.UnitsBean().apply {
                        id = 1; provider_id = 10; placement_id = "banner-a"; render_type = ""; request_timeout = 3000
                    })
                }
            })
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = PortraitChannelAdapter(null, null)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.updateItems(List(14) { ClassifyData() })
        assertEquals(listOf(3, 12), (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 1 })

        fun close(position: Int) {
            layOut(list, height = 20000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.preLoadingSkip).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        close(3)
        close(11)
        assertEquals(listOf(14, 0), listOf(adapter.itemCount, (0 until adapter.itemCount).count { adapter.getItemViewType(it) == 1 }))
    }
}
