/*
 * Shows a comment panel inside a page list row, where one row hosts its own nested comment list, a
 * channel label and an input box for sending comments. Channel and show-name changes arrive
 * through the content-change callbacks. They relabel the single remembered holder and restart a
 * polling loop, which reloads comments through the fragment's view model and reschedules itself
 * until the holder detaches. Refresh and load-more gestures, and sending a comment, use the same
 * view-model path and the same merge step. The merge step adds new comments by id and sorts them
 * newest-id first. The view model only exists after a holder attaches while the fragment is
 * visible and not paused. Until then every fetch call does nothing.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.arch.lifecycle.ViewModelProviders
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmevel.common.util.EmojiUtil
import com.galmevel.common.util.InputMthoudUtil
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.context
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.pagefragment.presenter.CommentViewModule
import com.galmevel.module_base_component.ui.view.ChildSmartRefreshView
import com.galmevel.module_base_component.user.UserInstance
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.runOnUiThread

class ChannelRowCommentViewBinder(
        var fragment: PageFragment,
        val callback: CommentParamsCallBack,
        private var cancelParentScrollScript: () -> Unit
) :
        ItemViewBinder<ChannelRow, ChannelRowCommentViewBinder.ViewHolder>(), ChannelContentChangeListener {
    companion object {
        /**
         * The theme flag lives in the companion object, so every binder instance shares it. It is
         * read only in bindHolder, so a change shows only on holders bound after it.
         */
        private var festivalThemeActive = BaseCommonModel.isFestivalThemeActive()

        fun setFestivalTheme(z: Boolean) {
            festivalThemeActive = z
        }

        fun isFestivalTheme(): Boolean = festivalThemeActive
    }

    /**
     * Set by pause and cleared by resume. While it is true, attaching a holder neither creates the
     * view model nor starts polling.
     */
    var paused = false
    var channel: CommentChannel? = null
    var viewModule: CommentViewModule? = null
    /**
     * Holds the most recently inflated holder. Every fetch result, label update and send result
     * goes to this one holder.
     */
    var viewHolder: ViewHolder? = null
    /**
     * True from startAutoFetch until the holder detaches. A response that arrives after detach
     * checks it and does not schedule another poll.
     */
    private var autoFetching = false
    private var fetchDisposable: Disposable? = null
    private var sendDisposable: Disposable? = null
    private var autoFetchDisposable: Disposable? = null
    private var retryDisposable: Disposable? = null

    private val logTag = ChannelRowCommentViewBinder::class.java.simpleName
    private val channelFormat = ResourceUtil.getString(R.string.current_channel)
    private val showFormat = ResourceUtil.getString(R.string.current_channel_show)

    /**
     * Last value from onContentChanged. It is shown in the second label and sent with each posted
     * comment.
     */
    var showValue: String = ""
    private val refreshListener = OnRefreshListener {
        channel?.run {
            refreshComments()
        }
    }
    private val loadMoreListener = OnLoadMoreListener {
        channel?.run {
            loadMoreComments()
        }
    }
    /**
     * Poll delays are in seconds, while delayThreshold is compared with elapsed milliseconds (see
     * computeRetryDelay).
     */
    private val shortDelay = 15L
    private val longDelay = 180L
    private val delayThreshold = 500L


    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRow) {
        bindHolder(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        onHolderAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        onHolderDetached(holder)
    }

    /**
     * A null value is stored as an empty string. The label update is posted to the UI thread
     * because this callback may arrive on another thread.
     */
    override fun onContentChanged(vars: String?) {
        showValue = vars ?: ""
        viewHolder?.context?.run {
            runOnUiThread {
                viewHolder?.channelShowText?.let {
                    val text = String.format(showFormat, showValue)
                    it.text = text
                }
            }
        }
    }

    /**
     * Order matters here. The refresh request is fired first, the list is then cleared
     * synchronously, and startAutoFetch disposes any pending poll before issuing a clearing load
     * for the new channel.
     */
    override fun onCommentChannelChanged(vars: CommentChannel?) {
        channel = vars
        viewHolder?.context?.run {
            runOnUiThread {
                viewHolder?.channelText?.let {
                    val text = String.format(channelFormat, channel?.showName ?: "")
                    it.text = text
                }
                viewHolder?.channelShowText?.let {
                    val text = String.format(showFormat, "")
                    it.text = text
                }
                refreshComments()
                viewHolder?.items?.clear()
                viewHolder?.adapter?.notifyDataSetChanged()
                startAutoFetch()
            }
        }
    }


    /**
     * The view model is fetched only here, and only while the fragment is visible and not paused.
     */
    protected fun onHolderAttached(holder: ViewHolder) {
        if (fragment.visibleToUser && !paused) {
            initViewModule()
            cancelParentScrollScript.invoke()
            startAutoFetch()
        }
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Disposing both timers and clearing the flag ends the polling loop. A response already in
     * flight still updates the list, but it schedules nothing more.
     */
    protected fun onHolderDetached(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        autoFetchDisposable?.dispose()
        retryDisposable?.dispose()
        autoFetching = false
    }

    fun pause() {
        paused = true
    }

    /**
     * Input visibility is recomputed because login or phone binding may have changed while paused.
     * Polling restarts only while the fragment is visible.
     */
    fun resume() {
        paused = false
        if (fragment.visibleToUser) {
            updateInputVisibility(viewHolder)
            startAutoFetch()
        }
    }

    private fun initViewModule() {
        viewModule = ViewModelProviders.of(fragment).get(CommentViewModule::class.java)
    }

    private fun loadMoreComments() {
        fetchComments(refresh = false, recyScrollTop = false)
    }

    private fun refreshComments() {
        fetchComments(refresh = true, recyScrollTop = true)
    }

    /**
     * The caller must have set channel, because it is unwrapped with !!. Both listeners check this
     * before calling. Any earlier request is disposed, so only the newest response is handled. If
     * viewModule is still null, nothing is requested and the previous disposable stays disposed.
     */
    private fun fetchComments(
            refresh: Boolean,
            recyScrollTop: Boolean = false

    ) {
        fetchDisposable?.dispose()

        fetchDisposable = viewModule?.loadComments(channel!!.playType, channel!!.videoId, "", pageMode = true,
                live = true, startTime = 0, resetFirstTimestamp = refresh)?.subscribe({
            viewHolder?.context?.runOnUiThread {
                handleComments(comments = it, scrollTop = refresh, refresh = recyScrollTop)
            }
        }, {
            viewHolder?.refreshView?.u(true)
            viewHolder?.refreshView?.t(true)
            ToastUtil.customToast("获取评论失败")
        })
    }

    /**
     * The refresh argument clears the list first. The scrollTop argument picks the merge path,
     * which drops ids already present and sorts by descending id; otherwise the page is appended
     * without checking for duplicates. For example, the list [9, 7] merged with [10, 9, 8] becomes
     * [10, 9, 8, 7].
     */
    private fun handleComments(comments: RspComments, scrollTop: Boolean, refresh: Boolean) {
        viewHolder?.refreshView?.u(true)
        viewHolder?.refreshView?.t(true)
        if (refresh) {
            viewHolder?.items?.clear()
        }
        if (scrollTop) {
            comments.data?.let { data ->
                addNewComments(data)
                viewHolder?.items?.let {
                    if (it.size > 1) {
                        // Negating the id makes the ascending sortBy produce descending ids. Every
                        // item is cast to DataBean, which is the only type this holder's adapter
                        // registers.
                        it.sortBy { -(it as RspComments.DataBean).id }
                    }
                }
            }
        } else {
            comments.data?.let { viewHolder?.items?.addAll(it) }
        }
        viewHolder?.adapter?.notifyDataSetChanged()
    }

    /**
     * Each incoming comment whose id matches none already listed is inserted at index 0, so a
     * batch of new items ends up in reverse order. handleComments re-sorts the list after calling
     * this.
     */
    fun addNewComments(newData: List<RspComments.DataBean>) {
        newData.forEach { value ->
            var new: RspComments.DataBean? = value
            viewHolder?.items?.forEach {
                if (it is RspComments.DataBean) {
                    val id1 = it.id
                    if (new != null && id1 == new!!.id)
                        new = null
                }
            }
            new?.run {
                viewHolder?.items?.add(0, new!!)
            }
        }
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.channel_group_comment, parent, false)
        viewHolder = ViewHolder(view, refreshListener, loadMoreListener)
        return viewHolder!!
    }

    /**
     * The avatar, both labels, the optional festival backgrounds and the click handlers are
     * applied to whichever holder is passed in. The label text comes from the binder-wide channel
     * and showValue.
     */
    protected fun bindHolder(b: ViewHolder, channelRow: ChannelRow) {
        b.context.run {
            Glide.with(this).load(UserInstance.instance.getAvatar())
                    .error(R.drawable.default_avatar).into(b.avatarView)
        }
        b.channelShowText.run {
            text = String.format(showFormat, showValue)
        }
        b.channelText.run {
            text = String.format(channelFormat, channel?.showName ?: "")
        }
        if (festivalThemeActive) {
            b.channelText.background = ResourceUtil.getDrawable(R.drawable.comment_channel_tv_left_red)
            b.channelShowText.background = ResourceUtil.getDrawable(R.drawable.comment_channel_tv_right_red)
            b.sendButton.background = ResourceUtil.getDrawable(R.drawable.comment_btn_bg_red)
        }
        // The placeholder input is tappable only in the states where updateInputVisibility shows
        // it. A logged-out user is routed to login, and a logged-in user with a blank phone gets a
        // snackbar offering to bind one. Otherwise the tap does nothing.
        b.unloginInput.setOnClickListener {
            when {
                !UserInstance.instance.isLogin() ->
                    ARouterUtil.instance.buildPostcard("/login/login")
                            .navigation(fragment.context as FragmentActivity, 0) //登录
                UserInstance.instance.getPhone().isBlank() -> {
                    //绑定手机号
                    Snackbar.make(b.unloginInput, "评论请先绑定手机号", Snackbar.LENGTH_LONG).setAction("去绑定") {
                        ARouterUtil.instance.buildPostcard("/my/phone_bind_activity").navigation()
                    }.setActionTextColor(ResourceUtil.getColor(R.color.argb_61abeb)).show()
                }
            }

        }
        updateInputVisibility(b)

        // The field is cleared and the keyboard closed right after the send is started, whatever
        // the request's outcome.
        b.sendButton.setOnClickListener {
            val input = b.editInput.text.toString()
            sendComment(input)
            b.editInput.setText("")
            InputMthoudUtil.closeInput(b.editInput)
        }
    }

    /**
     * Returns true only for empty input, which is rejected with a toast before any request.
     * Nothing is posted while channel is null. showName must be non-null, because it is unwrapped
     * with !!.
     */
    private fun sendComment(c: String): Boolean {
        if (TextUtils.isEmpty(c)) {
            ToastUtil.customToast("评论为空")
            return true
        }
        val timestamp = callback.getTimestamp()
        channel?.run {
            sendDisposable?.dispose()
            var disposable: Disposable? = null
            disposable = viewModule?.postComment(playType,
                    videoId,
                    "",
                    showName!!,
                    EmojiUtil.maskEmoji(c),
                    4,
                    showValue,
                    UserInstance.instance.getNickName(),
                    timestamp,
                    1,
                    "ffffff"
            )?.subscribe({
                // An err_code of 0 counts as success. It triggers a full refresh and jumps the
                // nested list to the top, where the newest-id comments sit after sorting.
                when (it.err_code) {
                    0 -> {
                        ToastUtil.customToast(R.string.comment_success)
                        refreshComments()
                        viewHolder?.recyclerView?.scrollToPosition(0)
                    }
                    else -> {
                        ToastUtil.customToast(R.string.send_comment_fail)
                    }
                }
            }, {
                ToastUtil.customToast(R.string.send_comment_fail)
            })
            sendDisposable = disposable
        }

        return false
    }

    /**
     * The real input is shown only when the user is logged in and has a non-blank phone. Otherwise
     * the placeholder takes its place.
     */
    private fun updateInputVisibility(holder: ViewHolder?) {
        holder?.run {
            when {
                !UserInstance.instance.isLogin() || UserInstance.instance.getPhone().isBlank() -> {
                    editInput.visibility = View.GONE
                    unloginInput.visibility = View.VISIBLE

                }
                else -> {
                    editInput.visibility = View.VISIBLE
                    unloginInput.visibility = View.GONE

                }
            }
        }
    }

    /**
     * Resets the loop so that at most one poll chain runs. The first load clears the list, and
     * later polls only merge into it.
     */
    private fun startAutoFetch() {
        autoFetching = true
        autoFetchDisposable?.dispose()
        retryDisposable?.dispose()
        autoFetchComments(true)
    }

    /**
     * Each poll records its start time, loads the newest comments, and schedules the next poll
     * from either the success or the error branch. Both branches depend on autoFetching and a
     * non-null holder. Without a holder or channel, the chain stops silently.
     */
    private fun autoFetchComments(refresh: Boolean = false) {
        if (viewHolder == null || channel == null) return
        val start = System.currentTimeMillis()
        autoFetchDisposable?.dispose()
        var disposable: Disposable? = null
        disposable = viewModule?.loadComments(channel!!.playType, channel!!.videoId, "", true,
                true, 0, true)?.subscribe({
            if (viewHolder == null) return@subscribe
            // The merge runs on the UI thread, while scheduling the next poll runs on the
            // callback's own thread right away.
            viewHolder?.context?.runOnUiThread { handleComments(it, true, refresh) }
            if (!autoFetching) return@subscribe
            // retryDisposable is replaced without disposing the old one. This is fine because only
            // one delayed poll is pending at a time within a chain.
            retryDisposable = Observable.just(Unit).delay(computeRetryDelay(start), TimeUnit.SECONDS)
                    .subscribe {
                        autoFetchComments()
                    }
        }, {
            if (viewHolder == null) return@subscribe
            if (autoFetching) {
                retryDisposable = Observable.just(Unit).delay(computeRetryDelay(start), TimeUnit.SECONDS)
                        .subscribe {
                            autoFetchComments()
                        }
            }
            viewHolder?.let {
                it.refreshView.u(true)
                it.refreshView.t(true)
                it
            }
        })

        autoFetchDisposable = disposable
    }

    /**
     * Compares the milliseconds since the poll began with delayThreshold. For example, a response
     * after 300 ms gives the next poll in 15 seconds, and one after 800 ms backs off to 180
     * seconds.
     */
    private fun computeRetryDelay(l: Long): Long {
        return if (System.currentTimeMillis() - l > delayThreshold)
            longDelay
        else
            shortDelay
    }

    /**
     * Builds the nested comment list and wires the refresh and load-more gestures to the binder's
     * listeners. It also resizes the row to fill the space its parent list leaves.
     */
    class ViewHolder(itemView: View, onRefreshListener: OnRefreshListener, onLoadmore: OnLoadMoreListener)
        : RecyclerView.ViewHolder(itemView) {
        val adapter: MultiTypeAdapter
        val items: Items

        lateinit var recyclerView: RecyclerView
        lateinit var refreshView: ChildSmartRefreshView
        lateinit var avatarView: CircleImageView
        lateinit var unloginInput: TextView
        lateinit var editInput: TextView
        lateinit var channelText: TextView
        lateinit var channelShowText: TextView
        lateinit var sendButton: TextView

        init {
            adapter = MultiTypeAdapter()
            items = Items()
            recyclerView = itemView.findViewById(R.id.recyclerView)
            refreshView = itemView.findViewById(R.id.comment_refresh)
            avatarView = itemView.findViewById(R.id.user_avatar)
            unloginInput = itemView.findViewById(R.id.unlogin_input)
            editInput = itemView.findViewById(R.id.edit_input)
            channelText = itemView.findViewById(R.id.tv_channel)
            channelShowText = itemView.findViewById(R.id.tv_channel_show)
            sendButton = itemView.findViewById(R.id.btn_send)
            // On attach to a parent list, the heights of every child except the last are added up.
            // If that sum is nonzero and fits, this row's height becomes the remainder. For
            // example, a parent of 1000 px with siblings of 300 and 200 px gives this row 500 px.
            // Nothing is done on detach, and the height is not restored.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    when (itemView.parent) {
                        is RecyclerView -> {
                            val height = (itemView.parent as RecyclerView).measuredHeight
                            val childCount = (itemView.parent as ViewGroup).childCount
                            var calcHeight = 0
                            if (childCount > 1) {
                                for (i in 0 until childCount - 1) {
                                    val childAt = (itemView.parent as ViewGroup).getChildAt(i)
                                    val measuredHeight = childAt.measuredHeight
                                    calcHeight += measuredHeight
                                }
                            }

                            if (calcHeight != 0 && height >= calcHeight) {
                                val layoutParams = itemView.layoutParams
                                layoutParams.height = height - calcHeight
                            }
                        }
                        else -> {
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View?) {
                }

            })
            adapter.setItems(items)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            // Only DataBean items are registered, and handleComments relies on this when it casts
            // during sorting.
            adapter.register(RspComments.DataBean::class.java, ChannelRowCommentChildViewBinder())
            refreshView.a(object : OnRefreshListener {
                override fun onRefresh(p0: RefreshLayout) {
                    onRefreshListener?.onRefresh(p0)
                }
            })

            refreshView.a(object : OnLoadMoreListener {
                override fun onLoadMore(p0: RefreshLayout) {
                    onLoadmore?.onLoadMore(p0)
                }
            })

            // The nested list is kept unfocusable, and setHasFixedSize tells RecyclerView that
            // adapter changes do not alter its own size.
            recyclerView.isFocusableInTouchMode = false
            recyclerView.isFocusable = false
            recyclerView.setHasFixedSize(true)
        }


    }
}
