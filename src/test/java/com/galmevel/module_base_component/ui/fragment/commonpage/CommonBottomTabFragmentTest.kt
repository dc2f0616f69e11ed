package com.galmevel.module_base_component.ui.fragment.commonpage

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.web.WebFragment
import com.galmevel.module_base_component.ui.view.viewpager.StableViewPager
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A custom bottom tab: its nested pages become tabs through HomeChildFragmentFactory, the first shows its rows, jumpTo picks a page by id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class CommonBottomTabFragmentTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun page(id: Int, type: Int, name: String) = RspConfig.DataBean.PagesBean().also {
        it.id = id
        it.type = type
        it.name = name
    }

    @Test
    fun nestedPagesBecomeTabsAndJumpToSelectsAPageById() {
        val parent = page(1, 1, "首页")
        parent.pages = listOf(page(12, 1, "电视剧"), page(99, 3, "天气"))
        val tab = CommonBottomTabFragment()
        tab.arguments = Bundle().apply { putSerializable("pages", parent) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        val pager = tab.requireView().findViewById<StableViewPager>(R.id.viewPager)
        waitFor("tabs") { pager.adapter?.count == 2 && tab.childFragmentManager.fragments.size == 2 }
        val children = tab.childFragmentManager.fragments
        val first = children.filterIsInstance<PageFragment>().single()
        assertTrue(children.any { it is WebFragment })
        waitFor("rows of the first tab") { first.adapter.items.isNotEmpty() }
        assertEquals("山海情", (first.adapter.items[0] as ChannelRow).mItems[0].title)
        // the strip above, the page under it with the height left
        PageTestServer.layOut(activity)
        assertTrue(tab.requireView().findViewById<View>(R.id.magicIndicator).height > 0 && first.requireView().height > 0)

        tab.jumpTo(99)
        assertEquals(1, pager.currentItem)
        tab.jumpTo(7)
        assertEquals(1, pager.currentItem)
    }
}
