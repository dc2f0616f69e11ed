package com.galmevel.module_base_component.ui.activity.videolib

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.ui.activity.videolib.bean.VideoFilterBean
import com.galmevel.module_base_component.ui.fragment.videolib.VideoLibFragment
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The video library: the server's filters as tag rows over its titles, and a tag narrowing the titles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class CommonVideoLibActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    @Test
    fun tagOfAFilterRowNarrowsTheTitles() {
        ARouterUtil.buildPostcard("/service/video_filter_activity")
                .withSerializable("video_filter", VideoFilterBean().apply { tabName = "影视库"; tabletCategoryId = 1 }).navigation()
        val activity = PageTestServer.next<CommonVideoLibActivity>()
        assertEquals("影视库", activity.findViewById<TextView>(R.id.common_video_filter_title).text.toString())
        val tags = activity.findViewById<RecyclerView>(R.id.common_video_filter_tag)
        val titles = activity.findViewById<RecyclerView>(R.id.common_video_filter_content)
        fun shown() = (titles.adapter as MultiTypeAdapter).items.map { (it as RspFilterVideo.VideoBean).title }
        waitFor("tags and titles") { tags.adapter!!.itemCount == 3 && shown().size == 5 }

        val kind = tags.laidOut().getChildAt(0).findViewById<RecyclerView>(R.id.tag_rlv).laidOut()
        val tag = kind.getChildAt(2).findViewById<TextView>(R.id.item_tag_tv)
        assertEquals("电影", tag.text.toString())
        tag.performClick()
        waitFor("the filtered titles") { shown() == listOf("流浪地球", "海上钢琴师") }
    }

    @Test
    fun aRecreatedScreenKeepsOneLibrary() {
        val screen = Robolectric.buildActivity(CommonVideoLibActivity::class.java).setup().recreate()
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is VideoLibFragment })
    }
}
