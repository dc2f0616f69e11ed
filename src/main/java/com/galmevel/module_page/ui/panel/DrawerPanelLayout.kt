/*
 * Hosts a side drawer that shows one panel at a time: channel selection, episode list, clarity,
 * playback schedule, screen ratio or play speed. setDisplayType picks the panel, and switchType
 * routes to a show method. Each show method builds its panel view once, keeps it in a field, then
 * fills it with fresh data and installs it as the drawer's only child. Data comes from
 * dataProvider, and ChannelManager also supplies channels. User choices go out through
 * operateListener. The playback panel shares a cached program coordinate with refreshView, which
 * clears it.
 */
package com.galmevel.module_page.ui.panel

import android.content.Context
import android.support.design.widget.NavigationView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_page.ui.adapter.drawerpanel.ClarityListViewAdapter
import com.galmevel.module_page.ui.adapter.drawerpanel.PlaySpeedListAdapter
import com.galmevel.module_page.ui.adapter.drawerpanel.ScreenRatioListAdapter
import com.galmevel.module_page.ui.adapter.drawerpanel.VideoListViewAdapter
import com.galmevel.module_page.utils.ChannelManager
import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.EpgBean

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.matchParent

/**
 * A NavigationView whose children are swapped by replaceView rather than built from a menu.
 */
class DrawerPanelLayout : NavigationView {

    val TAG = "DrawerPanelLayout"

    constructor(context: Context) : super(context) {
        // Each of the three constructors calls fetchPrepare, so ChannelManager is prepared whether
        // the drawer is created in code or inflated from XML.
        ChannelManager.fetchPrepare(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ChannelManager.fetchPrepare(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        ChannelManager.fetchPrepare(context)
    }

    /*
      侧滑栏当前展示布局
     */
    private var currentDisplayType: DrawerType? = null

    /**
     * Created on the first playback display and reused after that.
     */
    private var playBackView: PlayBackView? = null

    /**
     * When this is null, each fetch falls back to an empty list, null, false or 0L. The panels
     * then show their empty state instead of failing.
     */
    var dataProvider: DrawerPanelDataProvider? = null

    /**
     * When this is null, selections made in any panel are dropped without notice.
     */
    var operateListener: PanelOperateListener? = null

    /**
     * Splits its sources: the full and classified channel lists come from ChannelManager, while
     * favourites and the current channel come from dataProvider.
     */
    private val channelViewDelegate = object : ChannelViewDelegate {
        override fun fetchAllChannel(onResult: (List<PlayChannelItem>) -> Unit) {
            ChannelManager.getAllChannels(context, onResult)
        }

        override fun fetchClassificationChannel(onResult: (Map<String, List<PlayChannelItem>>) -> Unit) {
            ChannelManager.getClassifyChannel(context, onResult)
        }

        override fun fetchFavoritesChannel(onResult: (List<PlayChannelItem>) -> Unit) {
            dataProvider?.fetchFavoritesChannel(onResult)
        }

        override fun onChannelSwitch(channel: PlayChannelItem) {
            operateListener?.onChannelSwitch(channel)
        }

        // Yields a pair of nulls when there is no dataProvider, so callers always get a Pair.
        override fun currentPlayChannel() = dataProvider?.currentPlayChannel() ?: (null to null)
    }

    private val playBackViewDelegate = object : PlayBackView.PlayBackViewDelegate {
        // Cached (day index, program index) of the program to highlight. It is set by onPlayBack
        // or by the first successful lookup, and reset only by refreshView.
        override var reSelectedEpgCoordinate: Pair<Int, Int>? = null

        override fun onReserve(epg: EpgBean): Observable<Boolean>? {
            Log.i(TAG, "onReserve")
            return operateListener?.onEpgReserve(epg)
        }

        override fun onPlayBack(epg: EpgBean) {
            // The coordinate is stored before refresh is called, so any read of
            // currentPlayingEpgCoordinate during the refresh already returns the new program.
            reSelectedEpgCoordinate = findEpgCoordinate(epg)
            playBackView?.refresh()
            Log.i(TAG, "onPlayBack")
            operateListener?.onEpgPlayBack(epg)
        }

        override fun fetchCurrentEpg(): EpgBean? {
            Log.i(TAG, "fetchCurrentEpg")
            return dataProvider?.fetchCurrentEpg()
        }

        override fun fetchPlayBackData(): List<DateEpgBean> {
            Log.i(TAG, "fetchPlayBackData")
            return dataProvider?.fetchPlayBackData() ?: arrayListOf()
        }

        override fun isEpgReserve(start: Int, end: Long): Boolean {
            return dataProvider?.isEpgReserve(start, end) ?: false
        }

        override fun currentPlayingEpgCoordinate(): Pair<Int, Int>? {
            // A cached coordinate wins over the live EPG. After the user picks a program, that
            // pick stays highlighted until refreshView clears the cache.
            if (reSelectedEpgCoordinate != null) {
                return reSelectedEpgCoordinate
            }
            // Only a found coordinate is cached. A null result leaves the cache empty, so the next
            // call searches again.
            return dataProvider?.fetchCurrentEpg()?.let { findEpgCoordinate(it) }?.let {
                reSelectedEpgCoordinate = it
                reSelectedEpgCoordinate
            }
        }

        override fun currentPosition(): Long {
            return dataProvider?.currentPosition() ?: 0L
        }

        /*
          定位节目所在的日期下标与节目下标，取第一个包含该节目的日期
         */
        fun findEpgCoordinate(currentEpg: EpgBean): Pair<Int, Int>? {
            // Programs are matched by their start field alone. Days whose epg list is null are
            // skipped.
            var pair: Pair<Int, Int>? = null

            dataProvider?.fetchPlayBackData()?.let { dayList ->
                var dayIndex: Int? = null
                var epgIndex: Int? = null
                for ((index, bean) in dayList.withIndex()) {
                    // forEachIndexed cannot break, so if one day holds several programs with the
                    // same start, the last matching index is kept.
                    bean.epg?.forEachIndexed { eIndex, epgBean ->
                        if (epgBean.start == currentEpg.start) {
                            epgIndex = eIndex
                        }
                    }
                    // The scan stops at the first day with a match. Example: days A and B, with
                    // the match at position 3 of B's list, yields Pair(1, 3).
                    if (epgIndex != null) {
                        dayIndex = index
                        break
                    }
                }
                // Both indices are non-null only when a match was found; otherwise the result
                // stays null.
                if (dayIndex != null && epgIndex != null) {
                    pair = Pair(dayIndex!!, epgIndex!!)
                }
            }
            return pair
        }
    }

    /**
     * Records the chosen type and shows the matching panel at once.
     */
    private fun setCurrentDisplayType(type: DrawerType?) {
        currentDisplayType = type
        switchType(currentDisplayType)
    }

    private fun replaceView(view: View) {
        // Clearing before adding keeps the drawer at exactly one child after each switch.
        removeAllViews()
        addView(view)
    }

    private fun switchType(type: DrawerType?) {
        when (type) {
            // A null type leaves the current content untouched.
            null -> {
            }
            DrawerType.SwitchChannel -> {
                showChannelView()
            }
            DrawerType.SwitchVideo -> {
                showVideoListView()
            }
            DrawerType.Clarity -> {
                showClarityView()
            }
            DrawerType.Playback -> {
                showPlayBackView()
            }
            DrawerType.PlayRatio -> {
                showScreenRatioSelectView()
            }
            DrawerType.Speed -> {
                showPlaySpeedSelectView()
            }
            else -> removeAllViews()
        }
    }

    private var playSpeedListAdapter: PlaySpeedListAdapter? = null
    private var playSpeedSelectView: View? = null

    /**
     * The inflate and adapter setup run only on first use. Later calls just reload data and
     * reinstall the cached view.
     */
    private fun showPlaySpeedSelectView() {
        if (playSpeedSelectView == null) {
            playSpeedSelectView =
                LayoutInflater.from(context).inflate(R.layout.drawer_panel_setting_list, null, false)
            playSpeedSelectView!!.findViewById<RecyclerView>(R.id.settingListView)
                .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            playSpeedListAdapter = PlaySpeedListAdapter {
                operateListener?.onPlaySpeedChange(it)
            }
            playSpeedSelectView!!.findViewById<RecyclerView>(R.id.settingListView)
                .adapter = playSpeedListAdapter
        }
        // Detaching first matters because addView in replaceView throws if the view still has a
        // parent.
        playSpeedSelectView?.removeFromParent()
        var playSpeedList = dataProvider?.fetchPlaySpeedList() ?: arrayListOf()
        playSpeedSelectView?.findViewById<TextView?>(R.id.emptyView)?.apply {
            // An empty speed list shows emptyView and hides the list. A non-empty one does the
            // reverse.
            visibility = if (playSpeedList.isEmpty()) View.VISIBLE else View.GONE
        }
        playSpeedSelectView?.findViewById<RecyclerView?>(R.id.settingListView)?.apply {
            visibility = if (playSpeedList.isEmpty()) View.GONE else View.VISIBLE
        }
        playSpeedListAdapter?.setData(playSpeedList)
        replaceView(playSpeedSelectView!!)
    }

    private var screenRatioListAdapter: ScreenRatioListAdapter? = null
    private var screenRatioSelectView: View? = null

    /**
     * Follows the same build-once, reload-each-time pattern as the speed panel, using the screen
     * ratio list and its callback.
     */
    private fun showScreenRatioSelectView() {
        if (screenRatioSelectView == null) {
            screenRatioSelectView = LayoutInflater.from(context)
                .inflate(R.layout.drawer_panel_setting_list, null, false)
            screenRatioSelectView!!.findViewById<RecyclerView>(R.id.settingListView)
                .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            screenRatioListAdapter = ScreenRatioListAdapter {
                operateListener?.onScreenRatioSwitch(it)
            }
            screenRatioSelectView!!.findViewById<RecyclerView>(R.id.settingListView)
                .adapter = screenRatioListAdapter
        }
        screenRatioSelectView?.removeFromParent()
        var screenRatioList = dataProvider?.fetchScreenRatio() ?: arrayListOf()
        screenRatioSelectView?.findViewById<TextView?>(R.id.emptyView)?.apply {
            visibility = if (screenRatioList.isEmpty()) View.VISIBLE else View.GONE
        }
        screenRatioSelectView?.findViewById<RecyclerView?>(R.id.settingListView)?.apply {
            visibility = if (screenRatioList.isEmpty()) View.GONE else View.VISIBLE
        }
        screenRatioListAdapter?.setData(screenRatioList)
        replaceView(screenRatioSelectView!!)
    }

    /**
     * The delegate is reassigned on every display, then refresh runs after the view is attached.
     */
    private fun showPlayBackView() {
        if (playBackView == null) {
            playBackView = PlayBackView(context)
        }
        playBackView?.delegate = playBackViewDelegate
        playBackView?.removeFromParent()
        replaceView(playBackView!!)
        playBackView?.refresh()
    }

    private var channelSelectView: ChannelSelectView? = null

    /**
     * Full-size layout params are set once at creation. The view is reused on later displays and
     * refreshed each time it is shown.
     */
    private fun showChannelView() {
        if (channelSelectView == null) {
            channelSelectView = ChannelSelectView(context)
            channelSelectView?.setDelegate(channelViewDelegate)
            channelSelectView?.layoutParams =
                FrameLayout.LayoutParams(matchParent, matchParent)
        }
        channelSelectView?.removeFromParent()
        replaceView(channelSelectView!!)
        channelSelectView?.refresh()
    }

    private var clarityListViewAdapter: ClarityListViewAdapter? = null
    private var clarityView: View? = null

    private fun showClarityView() {
        if (clarityView == null) {
            clarityView =
                LayoutInflater.from(context).inflate(R.layout.drawer_panel_setting_list, null, false)
            clarityView!!.findViewById<RecyclerView>(R.id.settingListView)
                .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            clarityListViewAdapter = ClarityListViewAdapter {
                operateListener?.onClarityChange(it)
            }
            clarityView!!.findViewById<RecyclerView>(R.id.settingListView)
                .adapter = clarityListViewAdapter
        }

        // The highlighted clarity index is set before setData and becomes null when there is no
        // dataProvider.
        clarityListViewAdapter?.currentIndex = dataProvider?.fetchCurrentClarity()

        clarityView?.removeFromParent()

        val clarityList = dataProvider?.fetchClarity() ?: listOf()
        clarityView?.findViewById<TextView>(R.id.emptyView)?.apply {
            visibility = if (clarityList.isEmpty()) View.VISIBLE else View.GONE
        }
        clarityView?.findViewById<RecyclerView>(R.id.settingListView)?.apply {
            visibility = if (clarityList.isEmpty()) View.GONE else View.VISIBLE
        }
        clarityListViewAdapter?.setData(clarityList)
        replaceView(clarityView!!)
    }

    private var videoListViewAdapter: VideoListViewAdapter? = null
    private var videoListView: View? = null

    private fun showVideoListView() {
        if (videoListView == null) {
            videoListView =
                LayoutInflater.from(context).inflate(R.layout.drawer_pannel_video_list, null, false)
            videoListView!!.findViewById<RecyclerView>(R.id.videoListView)
                .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            videoListViewAdapter = VideoListViewAdapter {
                operateListener?.onVideoSwitch(it)
            }
            videoListView!!.findViewById<RecyclerView>(R.id.videoListView)
                .adapter = videoListViewAdapter
        }

        videoListView?.removeFromParent()

        val videoList = dataProvider?.fetchVideoListInfo() ?: arrayListOf()
        // The adapter and the empty check use this snapshot. The episode index is still searched
        // in the list the provider returned.
        val videoListCopy = videoList.toList()
        dataProvider?.fetchCurrentEpisode()?.let { episode ->
            val idx = videoList.indexOfFirst { it.id == episode.id }
            videoListViewAdapter?.currentIndex = idx
        }
        videoListView?.findViewById<TextView>(R.id.emptyView)?.apply {
            visibility = if (videoListCopy.isEmpty()) View.VISIBLE else View.GONE
        }
        videoListView?.findViewById<RecyclerView>(R.id.videoListView)?.apply {
            visibility = if (videoListCopy.isEmpty()) View.GONE else View.VISIBLE
        }
        // Data is passed after currentIndex, so the highlight is already set when the adapter gets
        // its new list.
        videoListViewAdapter?.setData(videoListCopy)
        replaceView(videoListView!!)
    }

    /**
     * Public entry point. Each call rebuilds the chosen panel's contents from dataProvider.
     */
    fun setDisplayType(type: DrawerType) {
        setCurrentDisplayType(type)
    }

    fun refreshView() {
        // Only forgets the cached playback coordinate and redraws nothing. The next lookup
        // recomputes it from the provider's current EPG.
        playBackViewDelegate.reSelectedEpgCoordinate = null
    }


}
