package com.galmevel.module_my.view.fragments.feedback

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList
import com.galmevel.module_login.view.LoginActivity
import com.galmevel.module_my.R
import com.galmevel.module_my.view.activities.FeedBackActivity
import com.galmevel.module_page.PageTestServer
import com.galmevel.module_page.PageTestServer.waitFor
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Feedback: sending asks a signed-out user to log in; a signed-in user's message is stored and listed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class SuggestionFragmentTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun openSuggestions(): View {
        ARouterUtil.buildPostcard("/my/feed_back_activity").navigation()
        return PageTestServer.next<FeedBackActivity>().supportFragmentManager.fragments.filterIsInstance<SuggestionFragment>().first().requireView()
    }

    @Test
    fun sentSuggestionIsListedAfterLogin() {
        val signedOut = openSuggestions()
        signedOut.findViewById<View>(R.id.sug_tv_send).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(signedOut.context.applicationContext as BaseApp).nextStartedActivity.component!!.className)

        PageTestServer.login("13800138002")
        val page = openSuggestions()
        page.findViewById<EditText>(R.id.sug_edt_content).setText("直播卡顿")
        page.findViewById<View>(R.id.sug_tv_send).performClick()
        val list = page.findViewById<RecyclerView>(R.id.sug_rcy).adapter as MultiTypeAdapter
        waitFor("the sent suggestion listed") { list.items.map { (it as RspFeedbackList.DataBean).content } == listOf("直播卡顿") }
        assertEquals("", page.findViewById<EditText>(R.id.sug_edt_content).text.toString())
    }
}
