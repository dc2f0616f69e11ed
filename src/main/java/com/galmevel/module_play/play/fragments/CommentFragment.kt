/*
 * Shows a list of comments for whatever the host activity is playing, loads more pages, and
 * submits new comments. The playing item comes from view models scoped to the activity. A VOD or
 * live channel change starts a first-page request through the presenter, and a short-video item is
 * handled only once per fragment instance, with its own load-more and refresh listeners. The
 * presenter replies through showComments, which appends a page and records hasMore, or through
 * showLatestComments, which replaces the list. initView must run before initData because it
 * assigns the lateinit view models that initData observes.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.util.EmojiUtil
import com.galmevel.common.util.Logger
import com.galmevel.common.util.TimeUtils
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.net.bean.RspComments
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.R
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.presenter.CommentContract
import com.galmevel.module_play.play.presenter.CommentPresenter
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.selnofen.sdk.player.PlayerFrom
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_comment.*

import kotlin.jvm.JvmStatic

class CommentFragment : BaseLazyLoadV4MvpFragment<CommentContract.Presenter>(), CommentContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): CommentFragment {
            return CommentFragment()
        }
    }

    private lateinit var vodDataViewModel: VodDataViewModel
    private lateinit var liveDataViewModel: LiveDataViewModel

    /**
     * Copied from rsp.has_more in showComments and starts false, so no load-more request is sent
     * until a response reports that more pages exist.
     */
    private var hasMore = false
    private var visibleHint = false

    private val commentAdapter = CommentAdapter()

    override fun createPresenter(): CommentContract.Presenter {
        return newPresenter()
    }

    /**
     * The observers are kept as fields so that onDestroyView can remove these same instances; a
     * fresh object passed to removeObserver would match nothing.
     */
    private val liveObserver = object : Observer<ChannelLive?> {
        override fun onChanged(live: ChannelLive?) {
            handleChannel(live)
        }
    }

    private val vodObserver = object : Observer<ChannelVod?> {
        override fun onChanged(vod: ChannelVod?) {
            handleChannel(vod)
        }
    }

    private val shortVideoObserver = object : Observer<ShortVideoData?> {
        override fun onChanged(data: ShortVideoData?) {
            handleShortVideo(data)
        }
    }

    protected fun newPresenter(): CommentContract.Presenter {
        return CommentPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment
    }

    override fun getRxActivity(): RxAppCompatActivity {
        return activity as RxAppCompatActivity
    }


    /**
     * The copy into visibleHint is wrapped so that an exception thrown there is only printed and
     * never propagates out of this framework callback.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        try {
            visibleHint = userVisibleHint
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        // Scoping to the activity means this fragment gets the same view model instances as any
        // other component that asks the same activity, so it sees the channel the player sets.
        vodDataViewModel = ViewModelProviders.of(activity as FragmentActivity).get(VodDataViewModel::class.java)
        liveDataViewModel = ViewModelProviders.of(activity as FragmentActivity).get(LiveDataViewModel::class.java)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = commentAdapter
        refreshLayout.c(true)
    }

    override fun initData() {
        // The activity, not this fragment's view, is the lifecycle owner here, so these
        // registrations survive view teardown and must be removed in onDestroyView. Once the
        // activity is started, a value the LiveData already holds is delivered at once.
        vodDataViewModel.channel.observe(activity!!, vodObserver)
        liveDataViewModel.channelLive.observe(activity!!, liveObserver)
        vodDataViewModel.shortVideo.observe(activity!!, shortVideoObserver)
    }

    /**
     * Each new channel sends a first-page request and replaces the load-more listener. The
     * replacement listener captures this channel, so later pages are requested for the current
     * channel and not an earlier one.
     */
    private fun handleChannel(channel: Channel?) {
        if (channel == null) {
            return
        }else if (channel.playType == 40) {
            //短视频
            return
        }
        // otherId is empty and isMainPage is true on this path, whereas the short-video path
        // passes source_id and false.
        presenter?.requestAllComments(
            channel.playType,
            channel.videoId,
            "",
            sortByTime = true,
            isMainPage = true,
            page = 0,
            first = true
        )
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // The listener can still fire after the last page, so hasMore blocks the request.
                // showComments also detaches the listener once has_more is false.
                if (hasMore) {
                    presenter?.requestAllComments(
                        channel.playType,
                        channel.videoId,
                        "",
                        sortByTime = true,
                        isMainPage = true,
                        page = 0,
                        first = false
                    )
                }
            }

        })
    }


    /**
     * Once set, this flag stays true for the life of the fragment instance, so any later
     * short-video value is ignored.
     */
    private var shortVideoLoaded: Boolean = false

    private fun handleShortVideo(data: ShortVideoData?) {
        if (data == null) {
            return
        }

        // 保证监听只执行一次
        if (shortVideoLoaded) {
            return
        }
        shortVideoLoaded = true

        // Type 40 is the same playType that handleChannel skips, so only this method requests
        // short-video comments.
        presenter?.let {
            it.requestAllComments(
                40,
                targetId = data.showId,
                otherId = data.source_id ?: "",
                sortByTime = true,
                isMainPage = false,
                page = 0,
                first = true
            )
        }

        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                if (hasMore) {
                    presenter?.let {
                        it.requestAllComments(
                            40,
                            targetId = data.showId,
                            otherId = data.source_id ?: "",
                            sortByTime = true,
                            isMainPage = false,
                            page = 0,
                            first = false
                        )
                    }
                }
            }
        })
        // A pull-to-refresh sends the same request as load-more, including first = false, but it
        // does not check hasMore.
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                presenter?.let {
                    it.requestAllComments(
                        40,
                        targetId = data.showId,
                        otherId = data.source_id ?: "",
                        sortByTime = true,
                        isMainPage = false,
                        page = 0,
                        first = false
                    )
                }
            }

        })

    }

    /**
     * When both view models hold a channel, the VOD channel takes priority over the live one.
     */
    fun onInputClick() {
        val channel = vodDataViewModel.channel.value ?: liveDataViewModel.channelLive.value
        channel?.let {
            presenter?.reportPreSendComment(it)
            Logger.d("CommentFragment", "onClicked inputText!")
        }
    }

    fun sendComment(s: String?) {
        reportAndSend(s)
        hideKeyboard()
    }

    /**
     * The analytics event and reportSendCommentClick both fire even when the text is blank; only
     * the submit step is skipped.
     */
    private fun reportAndSend(s: String?) {
        MobclickAgent.onEvent(activity, "pre_send_comment")
        if (s.isNullOrBlank()) {
            val toast = Toast.makeText(requireActivity(), R.string.send_empty_comment, Toast.LENGTH_SHORT)
            toast.show()
        }else{
            submitComment(s.toString())
        }

        val channel = vodDataViewModel.channel.value ?: liveDataViewModel.channelLive.value
        channel?.let {
            presenter?.reportSendCommentClick(it)
        }
    }

    /**
     * Results are appended and never cleared here. For example, a response with has_more false and
     * five comments detaches the load-more listener and then appends those five to the existing
     * list.
     */
    override fun showComments(rsp: RspComments) {
        hasMore = rsp.has_more
        if (!hasMore) {
            refreshLayout.s(true)
            refreshLayout.setOnLoadMoreListener(null as OnLoadMoreListener?)
            refreshLayout.f(false)
        }
        refreshLayout.h()
        refreshLayout.i()
        rsp.data?.let {
            commentAdapter.addComments(it)
        }
    }

    override fun showLatestComments(rsp: RspComments) {
        // Unlike showComments, this clears the existing comments first and does not touch hasMore
        // or the refresh layout.
        commentAdapter.comments.clear()
        rsp.data?.let {
            commentAdapter.addComments(it)
        }
    }

    /**
     * The blank check is repeated so that this public method is guarded when it is called
     * directly, without going through reportAndSend.
     */
    fun submitComment(s: String?) {
        if (s.isNullOrBlank()) {
            val toast = Toast.makeText(requireActivity(), R.string.send_empty_comment, Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        val channel = vodDataViewModel.channel.value ?: liveDataViewModel.channelLive.value
        channel?.let { channelT ->
            val isVod = channelT is ChannelVod

            // Example: a live channel with no short video gives nType 4 and uses the channel's own
            // playType as commentType. Whenever a short video is set, its type overrides both
            // values.
            var nType: Int = if (isVod) 2 else 4
            if (vodDataViewModel.shortVideo.value != null) {
                nType = vodDataViewModel.shortVideo.value!!.type
            }
            // 点播上报播放时间点，直播上报当前节目标题
            val seekTime: String? = when {
                isVod -> TimeUtils.formatByMillisHHMMSS(ChannelManager.lastSwitchTime)
                // The live branch picks the current EPG title when the player source is NORMAL and
                // the review title otherwise. A null title becomes an empty string at the
                // createComment call.
                liveDataViewModel.playerFromLive.value == PlayerFrom.NORMAL -> {
                    liveDataViewModel.epgLive.value?.title
                }
                else -> {
                    liveDataViewModel.reviewLive.value?.title
                }
            }

            val commentType = if (vodDataViewModel.shortVideo.value != null) {
                vodDataViewModel.shortVideo.value!!.type
            } else channel.playType

            // The comment text goes through EmojiUtil.maskEmoji before it is sent, and the user id
            // is passed as a string.
            presenter?.createComment(
                type = commentType,
                targetId = channel.videoId,
                otherId =  vodDataViewModel.shortVideo.value?.source_id ?: "",
                showName = channel.showName,
                comment = EmojiUtil.maskEmoji(s),
                nt = nType,
                seek_time = seekTime ?: "",
                userId = UserInstance.userId.toString(),
                useTime = ChannelManager.lastSwitchTime,
                confirm = 1,
                nick_color = "ffffff"
            )
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i(getLogTag(), "onCreateView()####")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * These removals pair with the activity-owned registrations in initData. Without them, a
     * destroyed view would keep receiving channel updates and issuing requests.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        liveDataViewModel.channelLive.removeObserver(liveObserver)
        vodDataViewModel.channel.removeObserver(vodObserver)
        vodDataViewModel.shortVideo.removeObserver(shortVideoObserver)
        Log.i(getLogTag(), "onDestroyView()###")
    }
}
