package com.galmevel.search.activities

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.widget.EditText
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.db.module.SearchHistoryModel
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import com.galmevel.module_search.R
import com.galmevel.search.fragments.HotChildFragment
import com.galmevel.search.fragments.MyAdapter
import com.galmevel.search.fragments.SearchReminderFragment
import com.galmevel.search.fragments.SearchResultFragment
import com.galmevel.search.fragments.SearchHotFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Searching finds titles and keeps each keyword once in the history, the latest first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class SearchActivityTest {

    @get:Rule
    val server = PageTestServer.Rule()

    @Test
    fun aMovieIsFoundByItsTitle() {
        ARouterUtil.buildPostcard("/search/search_activity").navigation()
        val search = PageTestServer.next<SearchActivity>()
        val edit = search.findViewById<EditText>(R.id.search_edit)
        edit.setText("流浪地球")
        waitFor("the suggestions") { search.supportFragmentManager.fragments.any { it is SearchReminderFragment } }
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        waitFor("the movie among the results") {
            PageTestServer.layOut(search)
            "流浪地球" in PageTestServer.texts(search.supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().firstOrNull()?.view)
        }
    }

    @Test
    fun aSearchEnteredBeforeTheSuggestionsShowStaysOnTheResults() {
        ARouterUtil.buildPostcard("/search/search_activity").navigation()
        val search = PageTestServer.next<SearchActivity>()
        val edit = search.findViewById<EditText>(R.id.search_edit)
        edit.setText("流浪地球")
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        Thread.sleep(700) // past the suggestions' 500 ms wait
        repeat(3) { ShadowLooper.idleMainLooper() }
        assertTrue(search.supportFragmentManager.fragments.any { it is SearchResultFragment })
        assertFalse(search.supportFragmentManager.fragments.any { it is SearchReminderFragment })
    }

    @Test
    fun repeatedKeywordIsKeptOnceAndMovesFirst() {
        ARouterUtil.buildPostcard("/search/search_activity").navigation()
        val search = PageTestServer.next<SearchActivity>()
        val edit = search.findViewById<EditText>(R.id.search_edit)
        for (keyword in listOf("新闻", "电影", "新闻")) {
            edit.setText(keyword)
            edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            waitFor("$keyword searched") { SearchHistoryModel.queryKeywordsByTimeDesc()?.firstOrNull() == keyword }
            Thread.sleep(5)
        }
        edit.setText("")
        fun list(): RecyclerView? {
            val hot = search.supportFragmentManager.fragments.filterIsInstance<SearchHotFragment>().firstOrNull() ?: return null
            val child = hot.childFragmentManager.fragments.filterIsInstance<HotChildFragment>().firstOrNull()
            return child?.view?.findViewById(R.id.recyclerView)
        }
        waitFor("the history") { (list()?.adapter as MyAdapter?)?.historyList == listOf("新闻", "电影") }
        // the pager under the tab strip shows the list at a phone's size
        PageTestServer.layOut(search)
        assertTrue(list()!!.childCount > 0)
    }
}
