package com.galmevel.module_base_component.ui.fragment

import android.support.v4.app.Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewPageFragmentHelperTest {

    @After
    fun clearHooks() {
        PageFragmentInvokeHelper.fragmentFilter = null
        PageFragmentInvokeHelper.showCallback = null
        PageFragmentInvokeHelper.hideCallback = null
    }

    @Test
    fun selectingAPageHidesTheOldAndShowsTheNew() {
        val events = mutableListOf<String>()
        val first = Fragment()
        val second = Fragment()
        PageFragmentInvokeHelper.fragmentFilter = { true }
        PageFragmentInvokeHelper.showCallback = { events.add("show ${if (it === first) 0 else 1}") }
        PageFragmentInvokeHelper.hideCallback = { events.add("hide ${if (it === first) 0 else 1}") }
        val helper = NewPageFragmentHelper()
        helper.putFragment(0, first)
        helper.putFragment(1, second)

        helper.selectPage(1)
        helper.pauseCurrent()
        helper.resumeCurrent()

        assertEquals(listOf("hide 0", "show 1", "hide 1", "show 1"), events)
    }
}
