/*
 * Shows recommended videos for the channel held in the activity-scoped VodDataViewModel and picks
 * the next one to auto-play. initView gets the view model, attaches the adapter and asks the
 * presenter to load recommendations. The presenter's result comes back through showVideoItems,
 * which fills the list and checks watch history to set nextVideoItem. playNextEpisode later turns
 * that item into a ChannelVod for the view model to play. Taps from the adapter go to the private
 * listener, which handles favorites and sharing and opens child fragments over root_view.
 */
package com.galmevel.module_play.play.fragments

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_play.R
import com.galmevel.module_play.play.adapter.VideoDetailAdapter
import com.galmevel.module_play.play.presenter.VodDetailPresenter
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.utils.FavoriteUtil
import com.galmevel.module_play.play.utils.ShareUtil
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_vod_detail.*
import kotlinx.coroutines.GlobalScope

class VodDetailFragment : BaseLazyLoadV4MvpFragment<VodDetailPresenter>(), VodDetailView {

    /**
     * Set in initView, so any use before initView throws; it is the same instance the host
     * activity and its other fragments see.
     */
    private lateinit var dataViewModel: VodDataViewModel

    private var adapter: VideoDetailAdapter? = null
    /**
     * Stays null until history loads and an unwatched item is found; while null, playNextEpisode
     * returns false.
     */
    var nextVideoItem: VideoItem? = null

    companion object {
        @JvmStatic
        fun create(): VodDetailFragment {
            val fragment = VodDetailFragment()
            return fragment
        }
    }

    override fun createPresenter(): VodDetailPresenter {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vod_detail
    }

    override fun initView() {
        Log.i("VodDetail", "initWidget nextPlayViewItem: $nextVideoItem")
        dataViewModel =
                ViewModelProviders.of(activity as FragmentActivity).get(VodDataViewModel::class.java)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // With no channel yet, this returns before the adapter is built, so the adapter stays
        // null, no recommendations load and later showVideoItems updates nothing.
        val channel = dataViewModel.channel.value ?: return
        adapter = VideoDetailAdapter(activity as FragmentActivity, listener)
        recyclerView.adapter = adapter

        presenter?.loadRecommends(
                channel.playType,
                channel.showId,
                dataViewModel.isReady
        )
    }

    override fun getRxActivity(): RxAppCompatActivity {
        return activity as RxAppCompatActivity
    }

    override fun showVideoItems(data: List<VideoItem>) {
        // The list is shown first; the history lookup below only affects nextVideoItem.
        adapter?.videoItems = data

        with(GlobalScope) {
            VideoHistoryModel.queryAllVideoHistory(object : ResponseListener<List<HistoryVideo>> {
                override fun onSuccess(data: List<HistoryVideo>) {
                    onHistoryLoaded(data as List<HistoryVideo>?)
                }

                // On failure nextVideoItem keeps its previous value.
                override fun onFail(t: Throwable) {

                }

                // Picks the first recommended item whose show is not yet in the watch history
                fun onHistoryLoaded(list: List<HistoryVideo>?) {
                    if (list != null) {
                        // The item's showId is converted to Long to match the history type.
                        // Example: recommended showIds 5 and 7 with show 5 in history gives the
                        // item for show 7. If every show is in history, this sets null.
                        nextVideoItem = data.firstOrNull { item ->
                            list.none { it.showId == item.showId.toLong() }
                        }
                        Log.i("VodDetail", "猜你喜欢下次播放数据， nextPlayVideoItem: $nextVideoItem")
                    }
                }

            })
        }
    }

    protected fun newPresenter(): VodDetailPresenter {
        return VodDetailPresenter(this)
    }

    fun playNextEpisode(): Boolean {
        // Returning false tells the caller there is nothing to auto-play.
        val nextItem = nextVideoItem ?: return false
        // Only these four fields are copied; the rest keep ChannelVod's defaults.
        val channelVod = ChannelVod().apply {
            showId = nextItem.showId
            showName = nextItem.showName
            videoId = nextItem.videoId
            videoName = nextItem.videoName
        }
        dataViewModel.playChannel(channelVod, "连续播放")
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnVodDetailFragmentListener {

        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)

        fun onShowEpisodes(channelVod: ChannelVod)

        fun onShowDescription(videoName: String, videoDescription: String)
    }

    private val listener = object : OnVodDetailFragmentListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            when (view.id) {
                R.id.collection_text -> {
                    val episode = dataViewModel.episode.value
                    // Favoriting needs episode data, so it shows a toast and stops here.
                    if (episode == null) {
                        Toast.makeText(requireActivity(), "无剧集信息", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val channel = dataViewModel.channel.value
                    // Category 1 uses the show name alone. Other categories use "showName:alias",
                    // e.g. show "A" with alias "3" gives "A:3", and a null channel gives ":3".
                    val title = if (channel != null && channel.category == 1) channel.showName
                            ?: "" else "${channel?.showName ?: ""}:${episode.alias}"
                    episode.title = title
                    // If the fragment is detached and activity is null, it returns without
                    // toggling. The callback gets the new favored state, which drives the selected
                    // state, the report and the toast.
                    FavoriteUtil.favoriteOrUnFavorite(episode, activity ?: return) { favored ->
                        view.isSelected = favored
                        if (favored) {
                            DataRangerHelper.reportVideoClick("收藏", dataViewModel.channel.value?.playType, title, dataViewModel.channel.value?.videoId)
                        } else "取消收藏".let {
                            DataRangerHelper.reportVideoClick(it, dataViewModel.channel.value?.playType, title, dataViewModel.channel.value?.videoId)
                        }
                        Toast.makeText(requireActivity(), if (favored) R.string.fav_successful else R.string.fav_cancel, Toast.LENGTH_SHORT).show()
                    }
                }
                R.id.share_text -> {
                    // Does nothing when no channel is loaded.
                    dataViewModel.channel.value?.let { ShareUtil.shareVideo(it, activity as FragmentActivity) }
                }
            }
        }

        override fun onShowEpisodes(channelVod: ChannelVod) {

            // Added over root_view and put on the back stack, so Back removes it.
            // commitAllowingStateLoss lets the commit run even after state is saved.
            childFragmentManager.beginTransaction().add(R.id.root_view, EpisodeListFragment.create())
                    .addToBackStack(null).commitAllowingStateLoss()
        }

        override fun onShowDescription(videoName: String, videoDescription: String) {
            // Logs the intro-click analytics event before opening the description overlay.
            MobclickAgent.onEvent(activity, "con_click_intro_detail")
            val fragment = VodDescriptionFragment.newInstance(videoName, videoDescription)
            childFragmentManager.beginTransaction().add(R.id.root_view, fragment)
                    .addToBackStack(null).commitAllowingStateLoss()
        }
    }
}
