package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.user.UserInstance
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
import org.robolectric.shadows.ShadowLooper

/** The page's comment row for the channel the live row plays, against the local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ChannelRowCommentViewBinderTest {

    @get:Rule
    val server = PageTestServer.Rule()

    private fun bindRow(): ChannelRowCommentViewBinder {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PageFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        fragment.dispatchVisibility(true)
        val binder = ChannelRowCommentViewBinder(fragment, object : CommentParamsCallBack {
            override fun getTimestamp() = 0L
        }, {})
        activity.setContentView(RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = MultiTypeAdapter(listOf(ChannelRow(0))).apply { register(ChannelRow::class.java, binder) }
        })
        waitFor("row attached") { binder.viewModule != null }
        return binder
    }

    @Test
    fun aSignedInUserPostsToThePlayingChannelAndSeesTheComment() {
        PageTestServer.login("13800138001")
        val binder = bindRow()
        binder.onCommentChannelChanged(CommentChannel(4, 101, "新闻综合"))
        binder.onContentChanged("新闻联播")
        val holder = binder.viewHolder!!
        ShadowLooper.idleMainLooper()
        assertEquals("当前频道：新闻综合", holder.channelText.text.toString())
        assertEquals("当前节目：新闻联播", holder.channelShowText.text.toString())
        assertEquals(View.VISIBLE, holder.editInput.visibility)

        holder.editInput.text = "好看"
        holder.sendButton.performClick()
        waitFor("comment listed") { holder.items.size == 1 }
        assertEquals("好看", (holder.items[0] as RspComments.DataBean).content)
        assertEquals("", holder.editInput.text.toString())
    }

    @Test
    fun signedOutShowsTheSignInFieldAndPollsMergeCommentsById() {
        UserInstance.logout()
        val binder = bindRow()
        val holder = binder.viewHolder!!
        assertEquals(View.GONE, holder.editInput.visibility)
        assertEquals(View.VISIBLE, holder.unloginInput.visibility)

        fun comment(id: Long) = RspComments.DataBean().apply { this.id = id }
        holder.items.addAll(listOf(comment(5), comment(4)))
        binder.addNewComments(listOf(comment(6), comment(5)))
        assertEquals(listOf(6L, 5L, 4L), holder.items.map { (it as RspComments.DataBean).id })
    }
}
