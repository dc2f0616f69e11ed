/*
 * Shows a reservation card for a scheduled live broadcast and drives an embedded MediaPlayerView
 * for it. setPlayerView attaches the player and installs portrait controls. setData then fills the
 * card and starts either the VOD feed or the live reserved feed, depending on whether the
 * broadcast can still be reserved, is live, or has ended. An observer on the LiveViewModel's EPG
 * data compares the current programme start with the reserved start and switches the card between
 * its reservable, playing and ended layouts. Configuration changes swap between portrait and
 * full-screen control panels, and onDeactivate/onActive pause playback and then resume it or
 * reload live.
 */
package com.galmevel.module_page.ui.playitemview

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.galmevel.apiservice.ClientApiError
import com.galmevel.module_page.R
import com.galmevel.module_page.base.Activeable
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.canBeReserve
import com.galmevel.module_page.bean.isLiving
import com.galmevel.module_page.bean.isLivingEnd
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_page.player.MediaPlayerViewDelegate
import com.galmevel.module_page.player.controllview.DefaultControlView
import com.galmevel.module_page.player.controllview.FullScreenControlPanel
import com.galmevel.module_page.player.controllview.protocol.LiveTimeFormatter
import com.galmevel.module_page.player.controllview.protocol.VodTimeFormatter
import com.galmevel.module_page.player.controllview.buildControlPanel
import com.galmevel.module_page.player.controllview.buildFullScreenControlPanel
import com.galmevel.module_page.ui.panel.BasePanelDataProvider
import com.galmevel.module_page.ui.panel.BasePanelOperateListener
import com.galmevel.module_page.utils.OrientationHelper
import com.galmevel.module_page.utils.ScreenUtil
import com.galmevel.module_page.utils.hideStatusBar
import com.galmevel.module_page.utils.resizeOnConfigurationChanged
import com.galmevel.module_page.utils.rotateScreen
import com.galmevel.module_page.utils.utcTimeToMillisecond
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.vod.VodViewModel
import com.galmevel.module_player.vod.VodViewModelError

import io.reactivex.rxjava3.core.Single

import kotlinx.android.synthetic.main.layout_item_reserve_play_view.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.dip

class ReservePlayItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), Activeable {
    private var mediaPlayerView: MediaPlayerView? = null
    /**
     * Invoked with the desired new reservation state (the inverse of the button's current
     * selection) and the reserve feed. Only a successful Single flips the button, and a null
     * result makes the click do nothing.
     */
    var dealReserve: ((Boolean, PageDetailBean.SectionBean.FeedBean) -> Single<Boolean>?)? = null
    var playDataSource: PageItemDataSource.ReservePlayItem? = null
    private var itWasPlayingBefore = false
    var orientationHelper = OrientationHelper()
    override var isActive = false
    /**
     * Queried with the content id as Int and the EPG start in seconds. A null callback counts as
     * not reserved.
     */
    var isReserve: ((contentId: Int, epgStart: Long) -> Boolean)? = null
    /**
     * Starts at 0 from init. onDeactivate overwrites it with the LiveViewModel position while live
     * is playing, and that value may be null, which sends onActive down the resume path.
     */
    var restartLivePosition: Long? = null
    /**
     * Each bind first invokes the previous remover, so repeated setData or playFinish calls keep
     * at most one EPG observer from this view.
     */
    private var epgObserverRemover: (() -> Unit)? = null
    private var panelEpgObserverRemover: (() -> Unit)? = null

    /**
     * Registers the observer and returns a closure that removes exactly this instance, letting the
     * view detach it while the lifecycle owner is still alive.
     */
    private fun <T> LiveData<T>.observeWithRemover(owner: LifecycleOwner, observer: Observer<T>): () -> Unit {
        observe(owner, observer)
        return { removeObserver(observer) }
    }


    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_item_reserve_play_view, this, true)
        restartLivePosition = 0L
    }

    /**
     * A (contentId, contentType) pair for the VOD feed, null unless both are set. It is compared
     * with the player's playableItem to tell whether the VOD is what is currently playing.
     */
    private val vodContent: Pair<Long, Int>?
        get() = if (playDataSource?.vodFeed?.contentType == null || playDataSource?.vodFeed?.contentId == null)
            null
        else
            Pair(playDataSource?.vodFeed?.contentId ?: 0L, playDataSource?.vodFeed?.contentType!!)


    private fun setMediaPlayerView(mediaPlayerView: MediaPlayerView?) {
        this.mediaPlayerView = mediaPlayerView
        // Tags the player's origin as the reserve page, with no second value.
        this.mediaPlayerView?.fromPosition = "ReservePage" to null
    }

    // The reserved feed is always played as content type 4
    private val liveContent: Pair<Long, Int>?
        get() = if (playDataSource?.reserveFeed?.contentType == null || playDataSource?.reserveFeed?.contentId == null)
            null
        else
            Pair(playDataSource?.reserveFeed?.contentId!!, 4)

    /**
     * The player is resized before the control factory is replaced. Landscape gets the full-screen
     * panel, and every other orientation gets the rounded portrait controls.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mediaPlayerView?.resizeOnConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            horizontalScreenBuild(mediaPlayerView)
        else
            portraitScreenBuild(mediaPlayerView)
    }

    /**
     * Visibility is first reset to the reservable layout so a reused view does not keep a previous
     * state. The when is checked in order, so canBeReserve wins over isLiving. A null
     * subscribeFeedInfo skips all branches but still binds the EPG listener, while the else branch
     * returns before binding.
     */
    fun setData(playDataSource: PageItemDataSource.ReservePlayItem?) {
        title.visibility = View.VISIBLE
        time.visibility = View.VISIBLE
        handleReserve.visibility = View.VISIBLE
        playing.visibility = View.GONE

        this.playDataSource = playDataSource
        playDataSource?.reserveFeed?.subscribeFeedInfo?.let {
            channel.text = it.streamTitle ?: ""
            time.text = "${it.playTime} 播放"
            title.text = " ${it.columnTitle} ${it.columnDescribe}"
            when {
                it.canBeReserve() -> {
                    displayReserveContent(playDataSource)
                    playVod()
                    Log.i(TAG, "setData播放数据类型---> 可预约的")
                }
                it.isLiving() -> {
                    displayLivingContent()
                    Log.i(TAG, "setData播放数据类型---> 正在播放")
                    playLive()
                }
                it.isLivingEnd() -> {
                    displayLivingEnd()
                    playLive()
                    Log.i(TAG, "setData播放数据类型---> 直播结束")
                }
                else -> {
                    Log.i(TAG, "setData播放数据类型---> 其他")
                    return
                }
            }
        }
        // Binds only if the player's current view model is a LiveViewModel. Otherwise nothing is
        // observed until playFinish switches to live and rebinds.
        bindEpgChangeListener()
    }

    fun setPlayerView(player: MediaPlayerView) {
        // The player height is 9/16 of the screen width, e.g. 1080 px wide gives 607 px.
        player.layoutParams.height = (ScreenUtil.getScreenWidth(context) * 9f / 16f).toInt()
        setMediaPlayerView(player)
        portraitScreenBuild(mediaPlayerView)
        mediaPlayerView?.buildOrSetPlayerHandler(null)
    }

    /**
     * The hosting context is cast to LifecycleOwner, so a context that is not one throws
     * ClassCastException here.
     */
    private fun bindEpgChangeListener() {
        epgObserverRemover?.invoke()
        epgObserverRemover = (mediaPlayerView?.playerHandler?.viewModel as? LiveViewModel)?.epgLiveData?.observeWithRemover(
            context as LifecycleOwner,
            Observer { pair ->
                val epg = pair?.second
                // Card views are updated from a main-thread coroutine, whichever thread delivers
                // the EPG value.
                GlobalScope.launch(Dispatchers.Main) {
                    Log.i(TAG, epg.toString())
                    val epgStart = epg?.start ?: 0L
                    // The reserved start is in milliseconds and is divided by 1000 to compare with
                    // epg.start. For example, 3,600,000 ms becomes 3600: an EPG start of 3600
                    // shows playing, 4000 shows ended, and 3000 shows reservable.
                    val reserveEpgStart = playDataSource?.reserveFeed?.subscribeFeedInfo?.streamEpgStart?.utcTimeToMillisecond()
                        ?: 0L
                    Log.i(TAG, "epgStart = $epgStart __ reserveEpgStart = ${reserveEpgStart / 1000}")
                    // A zero on either side means missing data, and the card is left unchanged.
                    if (epgStart != 0L && reserveEpgStart / 1000 != 0L) {
                        when {
                            epgStart == reserveEpgStart / 1000 -> {
                                Log.i(TAG, "epg Change -- 预约正在播放")
                                displayLivingContent()
                            }
                            epgStart > reserveEpgStart / 1000 -> {
                                Log.i(TAG, "epg Change -- 预约播放完成")
                                displayLivingEnd()
                            }
                            epgStart < reserveEpgStart / 1000 -> {
                                Log.i(TAG, "epg Change -- 预约未播放")
                                displayReserveContent(playDataSource!!)
                            }
                        }
                    }
                }
            })

    }

    /**
     * Unlike displayLivingContent, the title is hidden too.
     */
    private fun displayLivingEnd() {
        title.visibility = View.GONE
        playing.visibility = View.VISIBLE
        time.visibility = View.GONE
        handleReserve.visibility = View.GONE
    }


    private fun displayLivingContent() {
        playing.visibility = View.VISIBLE
        time.visibility = View.GONE
        handleReserve.visibility = View.GONE
    }

    /**
     * The initial button state comes from isReserve, with a null contentId sent as 0 and a missing
     * start sent as 0. On click, the inverse of the selection is requested and the button flips
     * only on success. An error leaves the state unchanged and shows a failure toast.
     */
    private fun displayReserveContent(it: PageItemDataSource.ReservePlayItem) {
        playing.visibility = View.GONE
        handleReserve.visibility = View.VISIBLE
        it.reserveFeed?.subscribeFeedInfo?.let { feedInfo ->
            val reserveFeed = it.reserveFeed
            val isReservation =
                isReserve?.invoke(
                    it.reserveFeed.contentId?.toInt() ?: 0,
                    feedInfo.streamEpgStart?.utcTimeToMillisecond()?.div(1000) ?: 0L
                ) ?: false
            when (isReservation) {
                true -> handleReserve.setText(R.string.newPage_already_reservation)
                else -> handleReserve.setText(R.string.newPage_to_reservation)
            }
            handleReserve.isSelected = isReservation
            // Setting the listener again replaces the old one, so clicks always act on the feed
            // from the latest call.
            handleReserve?.setOnClickListener { _ ->
                dealReserve?.invoke(!handleReserve.isSelected, reserveFeed)?.subscribe({
                    handleReserve.isSelected = !handleReserve.isSelected
                    if (handleReserve.isSelected) {
                        handleReserve.setText(R.string.newPage_already_reservation)
                        Toast.makeText(context, "预约成功", Toast.LENGTH_LONG).show()
                    } else {
                        handleReserve.setText(R.string.newPage_to_reservation)
                        Toast.makeText(context, "预约取消", Toast.LENGTH_LONG).show()
                    }
                }, { e ->
                    e.printStackTrace()
                    Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show()
                })
            }
        }
    }

    /**
     * Loads the reserved feed at the given position. It does nothing when the reserve feed lacks
     * an id or type.
     */
    private fun playLive(position: Long = 0) {
        liveContent?.let {
            mediaPlayerView?.load(
                it.first,
                it.second,
                position,
                MediaPlayerView.ADSetting(false, false, true)
            )
        }
    }

    /**
     * Prefers the VOD feed and falls back to the live feed when the VOD content pair is null.
     */
    private fun playVod() {
        vodContent?.let {
            mediaPlayerView?.load(
                vodContent!!.first,
                vodContent!!.second,
                0,
                MediaPlayerView.ADSetting(false, true, false)
            )
        } ?: playLive()
    }


    /**
     * Leaving the window releases the player and the orientation helper.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * True only when the playing item equals (reserve contentId, 4). It is false when there is no
     * playable item.
     */
    private fun currentPlayIsLive() = mediaPlayerView?.playerHandler?.viewModel?.playableItem?.let {
        Pair(it.playableId, it.playableType) == liveContent
    } ?: false

    /**
     * Acts only if onDeactivate paused playback. Live is reloaded at the saved position instead of
     * resumed, and anything else resumes in place.
     */
    override fun onActive() {
        if (itWasPlayingBefore) {
            itWasPlayingBefore = false
            if (restartLivePosition != null && currentPlayIsLive()) {
                Log.i(TAG, "直播恢复")
                playLive(restartLivePosition!!)
            } else {
                Log.i(TAG, "点播恢复")
                mediaPlayerView?.resume()
            }
        }
        super.onActive()
    }

    private fun bindOrientationHelper() {
        (context as? FragmentActivity)?.lifecycle?.addObserver(orientationHelper)
    }

    private fun unBindOrientationHelper() {
        (context as? FragmentActivity)?.lifecycle?.removeObserver(orientationHelper)
        orientationHelper.disable()
    }

    /**
     * Removes the lifecycle observer but, unlike unBindOrientationHelper, does not call disable.
     * Playback is paused only if it is running, and the flag records that for onActive.
     */
    override fun onDeactivate() {
        super.onDeactivate()
        (context as? FragmentActivity)?.lifecycle?.removeObserver(orientationHelper)
        if (mediaPlayerView?.isPlaying == true) {
            itWasPlayingBefore = true
            mediaPlayerView?.pause()
            if (currentPlayIsLive()) {
                restartLivePosition =
                    (mediaPlayerView?.playerHandler?.viewModel as? LiveViewModel)?.currentPosition
            }
        }
    }


    /**
     * Sets 8dp rounded corners and a control factory whose time formatter follows isLive. It also
     * installs a delegate that moves from VOD to live on error or finish. resetControl applies the
     * new factory.
     */
    private fun portraitScreenBuild(mediaPlayerView: MediaPlayerView?) {
        mediaPlayerView?.playViewRadius = context.dip(8)
        mediaPlayerView?.mediaPlayerControlBuild = { isLive ->
            DefaultControlView(context).apply {
                setPanel(buildControlPanel(context).apply {
                    timeFormatter = if (isLive)
                        LiveTimeFormatter()
                    else
                        VodTimeFormatter()
                })
            }
        }
        mediaPlayerView?.delegate = object : MediaPlayerViewDelegate {
            override fun playError(exception: Any?) {
                // Falls back to live only for VodViewModelError or ClientApiError, and only while
                // the VOD item is the one playing.
                if (exception is VodViewModelError || exception is ClientApiError) {
                    if (mediaPlayerView?.playerHandler?.viewModel?.playableItem?.let {
                            Pair(
                                it.playableId,
                                it.playableType
                            ) == vodContent
                        } == true) {
                        playLive()
                    }
                }
            }

            // The orientation helper gets the opposite of the current orientation before the
            // screen is rotated.
            override fun toggleScreen() {
                (context as Activity).run {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        orientationHelper.clickToOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    else
                        orientationHelper.clickToOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                }
                (context as? Activity)?.rotateScreen()
            }

            override fun playFinish() {
                super.playFinish()
                // The switch to live runs on the main thread. After live loads, the EPG listener
                // is bound so the card can track the broadcast.
                GlobalScope.launch(Dispatchers.Main) {
                    Log.i(TAG, "play finish")
                    if (mediaPlayerView?.playerHandler?.viewModel?.playableItem?.let {
                            Pair(
                                it.playableId,
                                it.playableType
                            ) == vodContent
                        } == true) {
                        Log.i(TAG, "play live Start")
                        playLive()
                        bindEpgChangeListener()
                    }
                }
            }
        }
        mediaPlayerView?.resetControl()
    }


    /**
     * Full screen drops the corner radius. configPanel runs each time the player builds controls,
     * and mediaPlayerView!! throws if the player was null when this factory was installed.
     */
    private fun horizontalScreenBuild(mediaPlayerView: MediaPlayerView?) {
        mediaPlayerView?.playViewRadius = context.dip(0)
        mediaPlayerView?.mediaPlayerControlBuild = { isLive ->
            DefaultControlView(context).apply {
                setPanel(configPanel(isLive, mediaPlayerView!!))
            }
        }
        mediaPlayerView?.resetControl()
    }


    /**
     * The panel title is the current EPG title for live, the episode title for VOD, or empty
     * otherwise. The data and operation providers wrap the same player. The previous panel's EPG
     * observer is removed so only this panel refreshes on EPG changes.
     */
    private fun configPanel(
        isLive: Boolean,
        mediaPlayerView: MediaPlayerView
    ): FullScreenControlPanel {
        val panel = buildFullScreenControlPanel(isLive, context).apply {
            title =
                when (mediaPlayerView?.playerHandler?.viewModel) {
                    is LiveViewModel -> (mediaPlayerView?.playerHandler?.viewModel as LiveViewModel)?.currentEpg?.title
                        ?: ""
                    is VodViewModel -> (mediaPlayerView?.playerHandler?.viewModel as VodViewModel)?.currentEpisode?.title
                        ?: ""
                    else -> ""
                }
            timeFormatter = if (isLive) LiveTimeFormatter() else VodTimeFormatter()
            setDataProvider(BasePanelDataProvider(this, mediaPlayerView))
            setOperationProvider(BasePanelOperateListener(this, mediaPlayerView))
            mediaPlayerView.playerHandler?.viewModel?.let {
                setOperationButtonForType(it is LiveViewModel)
            }
        }
        panelEpgObserverRemover?.invoke()
        panelEpgObserverRemover = (mediaPlayerView?.playerHandler?.viewModel as? LiveViewModel)?.epgLiveData?.observeWithRemover(
            context as LifecycleOwner,
            Observer { pair ->
                panel.refreshView()
            })
        // Tapping the panel hides the status bar again in full screen.
        panel.onPanelClick = {
            (context as? Activity)?.hideStatusBar()
        }
        return panel
    }

    /**
     * Shows the item and its player and starts orientation tracking, the counterpart of release.
     */
    fun setUp() {
        visibility = View.VISIBLE
        mediaPlayerView?.visibility = View.VISIBLE
        bindOrientationHelper()
    }

    /**
     * Hides the views, releases the player handler and stops orientation tracking. It also runs on
     * detach.
     */
    fun release() {
        this.visibility = View.GONE
        mediaPlayerView?.visibility = View.GONE
        Log.e(TAG, "release")
        mediaPlayerView?.playerHandler?.release()
        unBindOrientationHelper()
    }

    companion object {
        /**
         * Readable anywhere but settable only inside the class.
         */
        var TAG = "ReservePlay"
            private set
    }
}
