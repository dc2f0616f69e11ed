package com.seltara.ad

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.galmevel.common.BaseApplication
import com.seltara.ad.debug.activities.AdConfigActivity
import com.seltara.ad.debug.data.AdConfigInstance
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
}
