package com.galmevel.module_main.view.custom.tab

import com.galmevel.common.BaseApplication
import com.galmevel.module_main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main screen's bottom tabs: the first is selected on building, a tap selects, a second tap refreshes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BottomNavigationViewTest {

    @Test
    fun tabsSelectAndRefresh() {
        val events = ArrayList<String>()
        val bar = BottomNavigationView(BaseApplication.getAppContext())
        bar.setOnTabSelectListener(object : BottomNavigationView.OnTabSelectListener {
            override fun onTabSelected(index: Int) { events.add("select $index") }
            override fun onTabRefresh(index: Int) { events.add("refresh $index") }
        })
        bar.setBottomTabs(listOf(BottomTabBean("首页", tabUnSelectUrl = "home.png", tabSelectUrl = "home_on.png"),
            BottomTabBean("短视频", tabUnSelectUrl = "short_2.png", tabSelectUrl = "short_on_2.png")))

        assertTrue(bar.getChildAt(0).isSelected)
        // A "_2" icon gets the larger tab layout.
        assertNotNull(bar.getChildAt(1).findViewById(R.id.img_tab_bigger))
        bar.getChildAt(1).performClick()
        bar.getChildAt(1).performClick()
        bar.selectTab(5)
        assertEquals(listOf("select 0", "select 1", "refresh 1", "select 1"), events)
        assertTrue(bar.getChildAt(1).isSelected && !bar.getChildAt(0).isSelected)
        bar.setBottomTabs(listOf(BottomTabBean("我的", tabUnSelectUrl = "mine.png", tabSelectUrl = "mine_on.png")))
        assertEquals(1, bar.childCount) // a new list replaces the old tabs
    }
}
