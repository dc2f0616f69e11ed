package com.galmevel.module_page.ui

import android.support.v4.app.FragmentActivity
import android.view.View.MeasureSpec
import com.galmevel.module_page.bean.PageDetailBean.SectionBean
import com.galmevel.module_page.ui.adapter.PaginationViewPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The pagination row's pager takes its height from its first page. */
@RunWith(RobolectricTestRunner::class)
class AutoHeightViewPagerTest {

    @Test
    fun theFirstPageMeasuredForTheHeightIsShownOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = AutoHeightViewPager(activity).also { activity.setContentView(it) } // a pager fills its pages once attached
        pager.adapter = PaginationViewPagerAdapter(pager.context).apply { setData(mutableListOf(SectionBean() to SectionBean())) }
        pager.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(1, pager.childCount)
    }
}
