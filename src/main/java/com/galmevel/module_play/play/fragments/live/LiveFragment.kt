/*
 * Runs the live and lookback playback screen: it reads channel, programme-guide and review data
 * from two activity-scoped view models and turns their changes into player calls, view visibility,
 * tab pages and analytics events. Data moves from a channel change to the current programme
 * (playingEpgLive, mirrored into epgLive) or a review item, then to currentChannelUrl, which
 * builds the channel info handed to playerView. Player callbacks write mediaState, and position
 * ticks decide when to show an ad, move to the next programme or end a review. The seekPosition
 * property serves as a start marker: initMagicIndicator sets it when a start event is sent, and
 * enterFullScreen sends the stop event only while it is non-zero and then clears it, so starts and
 * stops are reported in pairs.
 */
package com.galmevel.module_play.play.fragments.live

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.analysis_and_report.PlayerErrorReason
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.galmevel.module_base_component.data.net.bean.RspStreamTab
import com.galmevel.module_base_component.ui.fragment.web.WebFragment
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.getAdjustedCurrentTime
import com.galmevel.module_play.R
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.entry.PlayerTabBean
import com.galmevel.module_play.play.fragments.CommentFragment
import com.galmevel.module_play.play.fragments.PortraitEpgFragment
import com.galmevel.module_play.play.fragments.ReViewListFragment2
import com.galmevel.module_play.play.fragments.SwitchChannelFragment
import com.galmevel.module_play.play.fragments.base.MediaFragment
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.utils.updateChannel
import com.galmevel.module_play.play.utils.chooseDefinition
import com.galmevel.module_play.play.utils.FavoriteUtil
import com.galmevel.module_play.play.utils.ShareUtil
import com.galmevel.module_play.play.utils.findNextEpg
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.live.LiveStateViewModel
import com.selnofen.sdk.player.PlayerFrom
import com.selnofen.sdk.player.players.MediaCallback
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerType
import com.selnofen.util.qr_maker.QRTaskRx
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.fragment_live.*
import org.json.JSONObject

/**
 * Supplies the live-specific view models to MediaFragment and wires all of the screen's observers
 * in bindActivity.
 */
class LiveFragment : MediaFragment<LiveDataViewModel, LiveStateViewModel>() {
    /**
     * Counts consecutive player errors. onError retries while the count is below 2, so the third
     * error in a row becomes final. onPrepared resets it to 0.
     */
    var retryCount: Int = 0
    /**
     * First playback position seen for the current programme or review item. The reviewLive and
     * epgLive observers reset it to 0, and the position observer fills it on its next tick. It
     * sets the "played more than 30 s" threshold used for the end-of-programme ad.
     */
    var firstPlayMillis: Long = 0
    val tabList: List<PlayerTabBean>? = null
    /**
     * Kept so that initTabs can remove the previous tab observer before adding a new one. Without
     * this, every stream-tab update would stack another observer on conditionState.
     */
    private var tabConditionObserver: Observer<ConditionState>? = null

    /**
     * Delegates to initComponents, which returns the instance scoped to the host activity.
     */
    override fun createDataViewModel(): LiveDataViewModel {
       return initComponents()
    }

    /**
     * Delegates to releaseComponents, which also uses the activity scope.
     */
    override fun createStateViewModel(): LiveStateViewModel {
        return releaseComponents()
    }

    /**
     * Scoping to the activity means any other fragment of the same activity that asks for this
     * class gets the same instance. activity!! throws if the fragment is not attached.
     */
    protected fun initComponents(): LiveDataViewModel {
        return ViewModelProviders.of(activity!!).get(LiveDataViewModel::class.java)
    }

    protected fun releaseComponents():LiveStateViewModel{
        return ViewModelProviders.of(activity!!).get(LiveStateViewModel::class.java)
    }


    /**
     * The callback is installed after the base view setup, because setupPlayerCallback writes to
     * playerView.
     */
    override fun initView() {
        super.initView()
        setupPlayerCallback()
    }


    /**
     * The QR image is loaded only while the view has no drawable, so calling initData again does
     * not reload it.
     */
    override fun initData() {
        super.initData()
        if (qr.drawable == null) {
            QRTaskRx().loadQRCodeInto(qr, false)
        }
    }



    /**
     * Builds the error report with fallbacks. The show name comes from the title argument, then
     * from the playing programme's title, then "". The episode name is the channel's videoName, or
     * "" when that is null or there is no channel. For example, reportPlayerError(null, ...) with
     * a playing programme titled "News" and no channel reports show "News" and episode "".
     */
    private fun reportPlayerError(title: String?, reason: PlayerErrorReason) {
        var showName = title
        var episodeName = ""
        if (showName == null) {
            showName = mediaDataViewModel.playingEpgLive.value?.title
        }
        if (showName == null) {
            showName = ""
        }
        mediaDataViewModel.channelLive.value?.let {
            if (it.videoName != null) {
                episodeName = it.videoName
            } else {
                episodeName = ""
            }
        }
        DataRangerHelper.reportPlayErrorWithChannel(
            "live", episodeName, showName, reason
        )
    }

    /**
     * Every observer here is owned by the activity, not by the fragment's view, so each one stays
     * registered for as long as the activity's lifecycle.
     */
    override fun bindActivity(activity: RxAppCompatActivity) {
        Log.i(getLogTag(), "subscribe()### showId:${mediaDataViewModel.channelLive.value?.showId}")
        mediaDataViewModel.channelLive.observe(activity, Observer {
            Log.i(getLogTag(), "channel changed channel_id:${it?.showId},name:${it?.showName}")
            ChannelManager.currentChannel = it
            // Clearing mChannelInfo makes the playingEpgLive observer take its first-play branch,
            // which selects a URL, instead of seeking inside the old stream.
            playerView?.mChannelInfo = null  //销毁原始的数据
            mediaStateViewModel.reset()
            mediaDataViewModel.resetState()
            // For playType 41, the recommendation detail is loaded and the source becomes
            // STREAM_EPG with an empty playPosition. Otherwise, the search entry is taken from the
            // launching intent, and its source and title drive playback.
            if (it?.playType == 41) {
                mediaDataViewModel.getLiveRecommendDetail(activity, it)
                mediaDataViewModel.playerFromLive.value = PlayerFrom.STREAM_EPG
                mediaDataViewModel.playPosition = ""
            } else {
                mediaDataViewModel.searchEpg = activity.intent?.getParcelableExtra<RspSearchResult.DataBean.ResultBean.EpgsBean>("key_epg")
                            as? RspSearchResult.DataBean.ResultBean.EpgsBean
                mediaDataViewModel.playerFromLive.value =
                        mediaDataViewModel.searchEpg?.from ?: PlayerFrom.NORMAL
                mediaDataViewModel.playPosition = mediaDataViewModel.searchEpg?.title
                // Overwrites the intent extra with null, so a later channel change in this
                // activity does not reuse the same search entry.
                activity.intent?.putParcelableArrayListExtra("key_epg", null)
                mediaDataViewModel.getLiveInfo(activity, it)
            }
            // Updates the views immediately, falling back to NORMAL when no source has been set.
            applyPlayerFrom(mediaDataViewModel.playerFromLive.value ?: PlayerFrom.NORMAL)
        })
        // Sends the stop event for the current play before the channel switch takes effect.
        mediaDataViewModel.channelChangeSignal.observe(activity, Observer {
            Log.i(getLogTag(), "switchChannelBefore")
            enterFullScreen()
        })

        subscribeDataState(activity)

        // Starts a lookback item. A URL is chosen from the current channel. When none exists, the
        // screen shows NO_URLS and an error is reported, and the null URL written below is ignored
        // by the currentChannelUrl observer.
        mediaDataViewModel.reviewLive.observe(activity, Observer {
            if (it == null) {
                return@Observer
            }
            Log.i(getLogTag(), "epg changed,epgId:${it.epg_id} epgStart:${it.epg_start_mills}")
            mediaDataViewModel.p2pInfo.value = null
            firstPlayMillis = 0
            val channel = mediaDataViewModel.channelLive.value
            val result = channel?.channelUrls?.let { channelUrls ->
                channelUrls.chooseDefinition(mediaDataViewModel.channelLive.value)
            }
            if (result == null) {
                mediaDataViewModel.conditionState.value = ConditionState.NO_URLS
                reportPlayerError(it.title, PlayerErrorReason.NoSourceUrl)
            }

            // isSwitchDefinition is cleared so that the currentChannelUrl observer computes a real
            // start time rather than -1.
            mediaDataViewModel.currentChannelUrl.value = result?.apply {
                this.isSwitchDefinition = false
            }
            updateLiveTitle()
        })

        // A blocked programme stops playback logic at NO_URLS-like level by setting BLOCKED and
        // reporting the error. Any other programme resets the first-play mark so the ad threshold
        // is measured from the new programme.
        mediaDataViewModel.epgLive.observe(activity, Observer {
            if (it == null) {
                return@Observer
            }
            Log.i(
                getLogTag(),
                "epg 变化, epg: ${it.title}  currentPostion:${mediaStateViewModel.position.value}"
            )
            if (it.blocked) {
                mediaDataViewModel.conditionState.value = ConditionState.BLOCKED
                reportPlayerError(it.title ?: "", PlayerErrorReason.EpgIsBlocked)
                return@Observer
            }
            firstPlayMillis = 0
        })

        // Closes the current play record, then sets the start marker to now, so the next stop
        // report is sent even though no start event was sent here.
        mediaDataViewModel.epgChangeSignal.observe(activity, Observer {
            enterFullScreen()
            seekPosition = System.currentTimeMillis()
        })

        // Mirrors the value into epgLive before any checks, so the epgLive observer also runs for
        // null and for blocked programmes.
        mediaDataViewModel.playingEpgLive.observe(activity, Observer {
            Log.i(getLogTag(), "currentEpg changed")
            mediaDataViewModel.epgLive.value = it
            if (it == null) {
                return@Observer
            }
            if (it.blocked) {
                mediaDataViewModel.conditionState.value = ConditionState.BLOCKED
                reportPlayerError(it.title ?: "", PlayerErrorReason.EpgIsBlocked)
                return@Observer
            } else {
                Log.i(getLogTag(), "currentEpg changed,epgId:${it.id} epgStart:${it.start}")
                mediaDataViewModel.p2pInfo.value = null
                // A null mChannelInfo means nothing has been loaded since the last channel change.
                // In that case a stream URL is selected. Otherwise, the already loaded stream is
                // repositioned by seeking.
                if (playerView.mChannelInfo == null) {
                    val channel = mediaDataViewModel.channelLive.value
                    val channelUrl = channel?.channelUrls?.let { channelUrls ->
                        channelUrls.chooseDefinition(mediaDataViewModel.channelLive.value)
                    }

                    Log.i(
                        getLogTag(), "choose channelUrl:$channelUrl"
                                + ",url: ${channelUrl?.url}"
                    )

                    if (channelUrl == null) {
                        mediaDataViewModel.conditionState.value = ConditionState.NO_URLS
                    }

                    mediaDataViewModel.currentChannelUrl.value = channelUrl?.apply {
                        this.isSwitchDefinition = false
                    }
                } else {
                    mediaDataViewModel.p2pInfo.value = null
                    val startTime = it.startTimeMills
                    val endTime = it.endTimeMills
                    val now = mediaDataViewModel.getNowMillis()
                    // When the programme is not airing now (it starts later or has already ended),
                    // the seek goes to its start in seconds plus 65. For example, startTimeMills
                    // 3,600,000 seeks to 3,665. Otherwise, the seek goes to the current time in
                    // seconds.
                    if (startTime > now || endTime < now) {
                        val time = (it.startTimeMills / 1000).toInt() + 65
                        Log.i(getLogTag(), "回看  ${it.startTimeMills} seekto: $time")
                        playerView?.seekByTime(time, 4)
                    } else {
                        playerView?.seekByTime((mediaDataViewModel.getNowMillis() / 1000).toInt(), 4)
                    }
                    // The switch report uses the previous programme stored in epgDetail. It is
                    // wrapped so that a failure in analytics cannot skip the state reset that
                    // follows.
                    try {
                        PlayAnalysics.reportEpgSwitch(
                            mediaDataViewModel.epgDetail, it,
                            mediaStateViewModel.elapsedMillis.value ?: 0
                        )
                    } catch (e: Throwable) {

                    }
                    // Setting IDLE makes the player callbacks ignore start, pause and buffering
                    // until onPrepared moves the state to PREPARED.
                    mediaStateViewModel.elapsedMillis.value = 0
                    mediaStateViewModel.mediaOperation.value = MediaOperation.PAUSE
                    mediaStateViewModel.mediaState.value = MediaState.IDLE
                    mediaDataViewModel.conditionState.value = ConditionState.LOADING

                }
                // Stored after the switch report, so the next switch reports this programme as the
                // one being left.
                mediaDataViewModel.epgDetail = it
                PlayAnalysics.reportProgress(
                    it.startTimeMills,
                    PlayerType.getPlayType(mediaDataViewModel.channelLive.value?.provider_id),
                    inForeground
                )
                userVisible = false
                showEpgTitle(it)
            }
        })
        // Computes the start position for the new URL. A one-shot currentTime override is consumed
        // and cleared; otherwise the adjusted current time is used. For a programme from 1,000 to
        // 5,000 ms, a position of 3,000 is kept, while 6,000 falls outside and becomes 1,000. A
        // source other than NORMAL starts at the review item's start instead, and a definition
        // switch passes -1.
        mediaDataViewModel.currentChannelUrl.observe(activity, Observer {
            if (it == null) {
                return@Observer
            }
            mediaDataViewModel.p2pInfo.value = null
            var position: Long = mediaDataViewModel.currentTime ?: getAdjustedCurrentTime()
            mediaDataViewModel.currentTime = null

            val epgTmp = if (mediaDataViewModel.epgLive.value == null) {
                0L
            } else {
                val epgStart = mediaDataViewModel.epgLive.value!!.startTimeMills
                val epgEnd = mediaDataViewModel.epgLive.value!!.endTimeMills
                if (epgStart > position || epgEnd < position) {
                    mediaDataViewModel.epgLive.value!!.startTimeMills
                } else {
                    position
                }
            }
            val reviewTmp = if (mediaDataViewModel.reviewLive.value == null) {
                0L
            } else {
                mediaDataViewModel.reviewLive.value!!.epg_start_mills
            }
            position = if (!it.isSwitchDefinition) {
                if (mediaDataViewModel.playerFromLive.value != PlayerFrom.NORMAL) {
                    reviewTmp
                } else {
                    epgTmp
                }
            } else {
                -1
            }


            // The channel info is rebuilt from the channel and the chosen URL, and it carries the
            // computed start position into playChannelInfo.
            playerView?.let { view ->
                val channelInfo = mediaDataViewModel.channelLive.value?.updateChannel(it)
                channelInfo?.startTime = position
                view.playChannelInfo(channelInfo)
            }
            // Playback state is reset to IDLE, so the callbacks wait for the new source's
            // onPrepared.
            mediaStateViewModel.elapsedMillis.value = 0
            mediaStateViewModel.mediaOperation.value = MediaOperation.PAUSE
            mediaStateViewModel.mediaState.value = MediaState.IDLE
        })
        // Runs again whenever the pay-state counter changes. A VIP-only URL for a non-VIP user
        // shows SHOW_VIP. Any other case returns to NORMAL and resumes the ad component.
        mediaDataViewModel.counter.observe(activity, Observer {
            Log.i(getLogTag(), "payStateChangeCount : $it")
            if (it == null) {
                return@Observer
            }
            if (mediaDataViewModel.currentChannelUrl.value?.isVipOnly == true && !UserInstance.isVip()) {
                mediaDataViewModel.conditionState.setValue(ConditionState.SHOW_VIP)
            } else {
                mediaDataViewModel.conditionState.setValue(ConditionState.NORMAL)
                adComponent.resume()
            }

        })
        // Below 360,000 ms (6 minutes) of elapsed play nothing happens. From then on, each tick
        // switches a non-VIP user on a VIP-only URL to SHOW_VIP.
        mediaStateViewModel.elapsedMillis.observe(activity, Observer {
            Log.v(getLogTag(), "playingDuration ${mediaStateViewModel.playedDuration}")
            if (it == null) {
                return@Observer
            }
            if (it < 1000 * 60 * 6) {
                return@Observer
            }
            Log.i(
                getLogTag(),
                "isVipOnly == ${mediaDataViewModel.currentChannelUrl.value?.isVipOnly}" +
                        " ,isVipUser == ${UserInstance.isVip()}"
            )
            if (mediaDataViewModel.currentChannelUrl.value?.isVipOnly == true && !UserInstance.isVip()) {
                mediaDataViewModel.conditionState.setValue(ConditionState.SHOW_VIP)
            }
        })
        mediaStateViewModel.mediaState.observe(activity, Observer {
            Log.i("DataRangerEvent", it.toString())

            when (it) {
                MediaState.PREPARED -> {
                    if (mediaStateViewModel.isSeeking.value == true) {
                        Log.i(getLogTag(), "onPrepared start--> start()")
                        playerView?.post {

                            playerView?.release()
                        }


                    }
                }
                // The start event is sent only when no play record is open, so a record opened by
                // updatePlayerSource or epgChangeSignal is not started twice.
                MediaState.START -> {
                    if (seekPosition == 0L) {
                        initMagicIndicator()
                    }
                }
                else -> {
                }
            }
        })
        // Rebuilds the tab list from scratch on each update, so tabs from a previous channel are
        // dropped.
        mediaDataViewModel.streamTabs.observe(activity, Observer<List<RspStreamTab>> {
            if (it == null) {
                return@Observer
            }
            tabs.clear()
            initTabs(it)
            updateTabs()
        })
        mediaStateViewModel.mediaOperation.observe(activity, Observer {
            if (it == null) {
                return@Observer
            }
            // RESTART replays the current review item from its start, converted to seconds.
            if (it == MediaOperation.RESTART) {
                mediaDataViewModel.reviewLive.value?.let { review ->
                    playerView.seekTo((review.epg_start_mills / 1000).toInt())
                }
            }
        })
        mediaDataViewModel.playerFromLive.observe(activity, Observer {
            if (it == null) {
                return@Observer
            }
            applyPlayerFrom(it)
        })
        // A failed load shows ERROR and reports it. A successful load prepares the ad component
        // and then starts it.
        mediaDataViewModel.loadState.observe(activity, Observer {
            when (it) {
                LoadState.FAILED -> {
                    mediaDataViewModel.conditionState.setValue(ConditionState.ERROR)
                    reportPlayerError("", PlayerErrorReason.FetchDataFailed)
                }
                LoadState.SUCCESS -> {
                    adComponent.prepare()
                    adComponent.start()
                }
                else -> {}
            }

        })
        mediaDataViewModel.conditionState.observe(activity, Observer {
            when (it) {
                ConditionState.NO_EPG, ConditionState.NO_CURRENT_EPG -> {
                    reportPlayerError("", PlayerErrorReason.EpgNotExist)
                }
                else -> {}
            }
        })
    }


    /**
     * Builds the analytics parameters shared by the start and stop events. It returns null when
     * there is no channel or when a put throws. videotype is 4 for review and 0 otherwise.
     * mediaPlayer is "RealPlayer" only for provider_id 7. showName comes from the programme when
     * the source is NORMAL, and from the review item otherwise. Missing values are sent as
     * "be_null".
     */
    fun adjustOrientation(): JSONObject? {
        val channel = mediaDataViewModel.channelLive.value ?: return null
        val model = if (mediaDataViewModel.isReview()) 4 else 0
        val playerLauncher = mediaDataViewModel.playerFrom?.pageName ?: "be_null"
        val position = mediaDataViewModel.playerFrom?.position ?: "be_null"
        val player =
            if (mediaDataViewModel.channelLive.value?.provider_id == 7) "RealPlayer" else "ijkplayer"
        val channelName = channel.videoName
        val mMessage =
            if (mediaDataViewModel.playerFromLive.value == PlayerFrom.NORMAL) mediaDataViewModel.epgLive.value?.title
                ?: "be_null"
            else mediaDataViewModel.reviewLive.value?.title ?: "be_null"
        val mRank = mediaDataViewModel.playerFrom?.rank ?: -1
        val userLevel = channel.black_status.toString()
        val blackType = if (channel.in_cr_level) "s" else "a"
        val params = JSONObject()
        return try {
            params.put("provider", "be_null")
            params.put("videotype", model)
            params.put("pagename", playerLauncher)
            params.put("postion", position)
            params.put("mediaPlayer", player)
            params.put("videoName", channelName)
            params.put("showName", mMessage)
            params.put("user_level", userLevel)
            params.put("content_level", blackType)
            // rank falls back to -1 when playerFrom is null, so the key is left out in that case.
            if (mRank >= 0) {
                params.put("rank", mRank)
            }
            params
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Sends "start_play" and opens a play record by setting seekPosition to now. When no
     * parameters can be built, nothing is sent and no record is opened.
     */
    private fun initMagicIndicator() {
        adjustOrientation()?.let {
            DataRangerHelper.trackEvent("start_play", it)
            seekPosition = System.currentTimeMillis()
            PlayAnalysics.reportPlayStart(mediaDataViewModel.epgLive.value)
        }

    }

    /**
     * Closes the open play record. Nothing happens when seekPosition is 0. The played duration is
     * reported in whole seconds and then zeroed, so 125,400 ms is sent as 125. Review playback
     * sends "lookback_stop", and other playback sends "player_stop" plus reportPlayStop. If the
     * parameters are null, the marker stays set.
     */
    private fun enterFullScreen() {
        if (seekPosition == 0L) {
            return
        } else {
            adjustOrientation()?.let {
                val length = mediaStateViewModel.playedDuration / 1000
                mediaStateViewModel.playedDuration = 0
                Log.i(getLogTag(), "reportStopPlay lenght:${length}}")
                it.put("lenght", length)
                if (mediaDataViewModel.isReview()) {
                    DataRangerHelper.trackEvent("lookback_stop", it)
                } else {
                    DataRangerHelper.trackEvent("player_stop", it)
                    PlayAnalysics.reportPlayStop(mediaDataViewModel.epgLive.value)
                }
                seekPosition = 0
            }
        }

    }

    /**
     * Closes the current record and opens a new marker without a start event. Callers that want
     * the start event call initMagicIndicator afterwards, because START alone skips it while the
     * marker is set.
     */
    private fun updatePlayerSource() {
        enterFullScreen()
        seekPosition = System.currentTimeMillis()
    }

    /**
     * Reports the stop after the base class has stopped the player.
     */
    override fun stopPlayer() {
        super.stopPlayer()
        Log.i(getLogTag(), "analytiscStop")
        enterFullScreen()
    }

    /**
     * Registers the channel-dependent buttons and the position-driven checks for programme end,
     * ads and review end.
     */
    private fun subscribeDataState(activity: RxAppCompatActivity) {
        mediaDataViewModel.channelLive.observe(activity, Observer { live ->
            // 分享
            iv_share.visibility =
                    if (ShareUtil.canShare(live)) View.VISIBLE else View.GONE
            // The click listeners are replaced on each channel change, so they act on the channel
            // that was current at that time. A null channel makes each click a no-op.
            iv_share
                .setOnClickListener {
                    live ?: return@setOnClickListener
                    ShareUtil.shareVideo(live, activity)
                }
            iv_collection
                .setOnClickListener {
                    live ?: return@setOnClickListener
                    // toggleFavorite returns the new state. The button, the report label and the
                    // toast all follow that value.
                    val selected = FavoriteUtil.toggleFavorite(live, activity)
                    iv_collection.isSelected =
                            selected
                    val type = if (selected) "关注" else "取消关注"
                    DataRangerHelper.reportVideoClick(
                        type,
                        mediaDataViewModel.channelLive.value?.playType,
                        mediaDataViewModel.channelLive.value?.videoName,
                        mediaDataViewModel.channelLive.value?.videoId
                    )
                    val toast = Toast.makeText(
                        requireActivity(),
                        if (selected) R.string.fav_successful else R.string.fav_cancel,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()

                }
            // The favourite button reflects the stored state each time the channel changes.
            val selected = if (live != null) FavoriteUtil.isFavorite(live) else false
            iv_collection.isSelected = selected
        })
        //直播检查
        mediaStateViewModel.position.observe(activity, Observer {
            // Acts only while the condition is NORMAL and the position is not ahead of the device
            // clock.
            if (it == null) {
                return@Observer
            }

            if (mediaDataViewModel.conditionState.value != ConditionState.NORMAL) {
                return@Observer
            }

            if (it > System.currentTimeMillis()) {
                return@Observer
            }

            if (firstPlayMillis == 0L) {
                firstPlayMillis = it
            }

            // For NORMAL playback, the seconds left in the programme are computed only for channel
            // id 179; for other channels the offset stays 0. For example, end 100,000 and position
            // 90,000 give 10 seconds. An ad is shown when 1–15 seconds are left and the
            // programme's end is more than 30,000 ms after the first position seen.
            if (mediaDataViewModel.playerFromLive.value == PlayerFrom.NORMAL) {
                val epg = mediaDataViewModel.epgLive.value ?: return@Observer
                var epgLeftOffset = 0L
                mediaDataViewModel.channelLive.value?.let { channelLive ->
                    if (channelLive.id == 179) {
                        epgLeftOffset = (epg.endTimeMills - it) / 1000
                    }
                }

                Log.v(getLogTag(), "epg left time: $epgLeftOffset, epg title: ${epg.title}, thresold: ${epg.endTimeMills - firstPlayMillis}")
                if (epgLeftOffset in 1L..15L && epg.endTimeMills - firstPlayMillis > 30 * 1000) {
                    adComponent.showAd(0L)
                } else if (it >= epg.endTimeMills) {
                    val nextEpg = mediaDataViewModel.epgMap.value?.let { epgMap ->
                        epgMap.findNextEpg(epg)
                    }
                    if (nextEpg != null) {
                        // Closes the old record first. Setting epgLive then resets firstPlayMillis
                        // through its observer, and initMagicIndicator reports the start for the
                        // next programme.
                        updatePlayerSource()
                        mediaDataViewModel.epgLive.value = nextEpg
                        val current = System.currentTimeMillis()
                        // The position label is changed only when the next programme is airing
                        // now.
                        if (nextEpg.startTimeMills <= current
                            && nextEpg.endTimeMills >= current
                        ) {
                            if (mediaDataViewModel.isReview()) {
                                mediaDataViewModel.playerFrom?.position = "直播回看结束跳转"
                            } else {
                                mediaDataViewModel.playerFrom?.position = "切换节目单"
                            }
                        }
                        initMagicIndicator()
                    } else {
                        mediaDataViewModel.conditionState.value = ConditionState.BLOCKED
                    }
                }
            } else {
                // For any source other than NORMAL, reaching the review item's end sets END.
                mediaDataViewModel.reviewLive.value?.let { review ->
                    if (it >= review.epg_end_mills) {
                        mediaDataViewModel.conditionState.value = ConditionState.END
                    }
                }
            }
        })


    }

    /**
     * PUSH_EPG shows playPosition as the title. Other sources show "showName:programme title", and
     * leave the title unchanged when there is no channel.
     */
    private fun showEpgTitle(epg: EpgBean) {
        if (mediaDataViewModel.playerFromLive.value == PlayerFrom.PUSH_EPG) {
            val text = mediaDataViewModel.playPosition
            live_title.text = text
        } else {
            mediaDataViewModel.channelLive.value?.let {
                val text = String.format(
                    "%s:%s",
                    it.showName,
                    epg.title
                )
                live_title.text = text
            }
        }
    }

    /**
     * STREAM_EPG hides share, favourite and QR, and shows the source and time lines. Other sources
     * restore QR and favourite but leave share to the channel observer, which decides its
     * visibility with ShareUtil.canShare.
     */
    private fun applyPlayerFrom(it: PlayerFrom) {
        if (it == PlayerFrom.STREAM_EPG) {
            iv_share.visibility = View.GONE
            iv_collection.visibility = View.GONE
            qr.visibility = View.GONE
            tv_from.visibility = View.VISIBLE
            tv_review_time.visibility = View.VISIBLE
        } else {
            qr.visibility = View.VISIBLE
            iv_collection.visibility = View.VISIBLE
            tv_from.visibility = View.GONE
            tv_review_time.visibility = View.GONE
        }
    }

    /**
     * The title depends on the source. The source and play-time lines are always refilled from the
     * review item, using "" and 0 when there is none.
     */
    private fun updateLiveTitle() {
        live_title.text = when (mediaDataViewModel.playerFromLive.value) {
            PlayerFrom.PUSH_EPG -> {
                if (mediaDataViewModel.channelLive.value != null) {
                    "${mediaDataViewModel.channelLive.value?.showName}:${mediaDataViewModel.playPosition}"
                } else {
                    mediaDataViewModel.playPosition
                }

            }
            PlayerFrom.STREAM_EPG -> {
                mediaDataViewModel.channelLive.value?.title
            }
            else -> {
                mediaDataViewModel.channelLive.value?.showName
            }
        }
        val title = mediaDataViewModel.reviewLive.value?.stream_title ?: ""
        tv_from.text = String.format("来源：%s", title)
        val reviewTime =
            DateUtils.MilsConverString(mediaDataViewModel.reviewLive.value?.epg_start_mills ?: 0)
        tv_review_time.text = String.format("播放时间：%s", reviewTime)

    }

    /**
     * Maps each stream tab to a page. The branches are tried in order, so content_type 14 (a web
     * page) wins over any content_id, and unknown ids add nothing. In child mode only the
     * programme-guide tab (10006) is added. A missing name falls back to a string resource, or to
     * "".
     */
    private fun initTabs(list: List<RspStreamTab>) {
        Log.i(getLogTag(), "initTabs()#### channel:${mediaDataViewModel.channelLive.value?.showName}")

        list.forEach {
            when {
                it.content_type == 14 -> if (!SharedPreferencesUtil.isChildModeOpen()) {
                    val fragment = WebFragment()
                    val arguments = Bundle()
                    val page = RspConfig.DataBean.PagesBean()
                    page.url = it.url ?: ""
                    arguments.putSerializable("page", page)
                    fragment.arguments = arguments
                    tabs.add(PlayerTabBean(it.name ?: "", fragment))
                }
                it.content_id == 10006 -> {
                    tabs.add(
                            PlayerTabBean(
                                    it.name ?: R.string.epg.toResString(),
                                    PortraitEpgFragment.newInstance()
                            )
                    )
                }
                it.content_id == 10007 -> if (!SharedPreferencesUtil.isChildModeOpen()) {
                    tabs.add(
                            PlayerTabBean(
                                    it.name ?: R.string.switch_channel.toResString(),
                                    SwitchChannelFragment.newInstance()
                            )
                    )
                }
                // the comment tab is disabled in this build: the condition is always false
                it.content_id == 10008 -> if (!SharedPreferencesUtil.isChildModeOpen() && "fast" != "fast") {

                    tabs.add(
                            PlayerTabBean(
                                    it.name ?: R.string.chat_and_chat.toResString(),
                                    CommentFragment.newInstance()
                            )
                    )
                }
                it.content_id == 10009 -> {
                    if (!SharedPreferencesUtil.isChildModeOpen()) {
                        tabs.add(
                                PlayerTabBean(it.name ?: "", ReViewListFragment2.createInstance())
                        )
                    }
                }
            }
        }
        // Removes the previous observer so that only one tab observer stays on conditionState.
        tabConditionObserver?.let { mediaDataViewModel.conditionState.removeObserver(it) }
        // BLOCKED deselects comment tabs. Any other state reselects every deselected tab. The
        // indicator and pager are refreshed only when at least one tab actually changed.
        tabConditionObserver = Observer {
            when (it) {
                ConditionState.BLOCKED -> {
                    val list = tabs.filter { it.fragment is CommentFragment }
                    if (list.isNotEmpty()) {
                        list.forEach {
                            it.isSelected = false
                        }
                        magicIndicator.navigator.notifyDataSetChanged()
                        viewPager.adapter?.notifyDataSetChanged()
                    }
                }
                else -> {
                    val list = tabs.filter { !it.isSelected }
                    if (list.isNotEmpty()) {
                        list.forEach { it.isSelected = true }
                        magicIndicator.navigator.notifyDataSetChanged()
                        viewPager.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        mediaDataViewModel.conditionState.observe(activity!!, tabConditionObserver!!)
    }


    /**
     * Bridges player callbacks into mediaState. start, pause and buffering are ignored while the
     * state is null or IDLE, so only onPrepared can move a freshly reset player out of IDLE. start
     * also returns the condition to NORMAL.
     */
    private fun setupPlayerCallback() {
        playerView.mediaCallBack = object : MediaCallback {
            override fun onPrepared(player: PlayerInterface) {
                setMediaState(MediaState.PREPARED)
                retryCount = 0
            }

            override fun start() {
                if (mediaStateViewModel.mediaState.value != null && mediaStateViewModel.mediaState.value != MediaState.IDLE) {
                    setMediaState(MediaState.START)
                    mediaDataViewModel.conditionState.value = ConditionState.NORMAL
                }
            }

            override fun pause() {
                if (mediaStateViewModel.mediaState.value != null && mediaStateViewModel.mediaState.value != MediaState.IDLE) {
                    setMediaState(MediaState.PAUSE)
                    // A pause shows an ad only during NORMAL playback and when the fragment has
                    // not stopped the player itself.
                    if (mediaDataViewModel.conditionState.value == ConditionState.NORMAL && !stopped) {
                        adComponent.showAd(0L)
                    }
                }
            }

            override fun onBufferingUpdate(player: PlayerInterface, percent: Int) {
                if (mediaStateViewModel.mediaState.value != null && mediaStateViewModel.mediaState.value != MediaState.IDLE) {
                    setMediaState(MediaState.BUFFER)
                }
            }

            override fun onTimeOut() {

            }

            override fun onError(player: PlayerInterface, what: Int, extra: Int) {
                Log.e(
                    getLogTag(),
                    "player error,what==$what , extra==$extra, retryCount: $retryCount"
                )
                // The first two errors re-seek to the last position in seconds (1,234,567 ms
                // becomes 1,234). A third error sets ERROR and reports it.
                if (retryCount < 2) {
                    val postion = mediaStateViewModel.position.value?.div(1000)?.toInt() ?: 0
                    playerView?.seekByTime(postion, 4)
                    retryCount++
                } else {
                    setMediaState(MediaState.ERROR)
                    reportPlayerError(null, PlayerErrorReason.MediaPlayerError)
                    // setValue is allowed only on the main thread, so errors raised on the
                    // player's own thread use postValue.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        mediaDataViewModel.conditionState.postValue(ConditionState.ERROR)
                    } else {
                        mediaDataViewModel.conditionState.value = ConditionState.ERROR
                    }
                }
            }

            override fun onCompletion(player: PlayerInterface) {
                Log.e(getLogTag(), "player onCompletion")
                setMediaState(MediaState.COMPLETE)
            }


        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Factory with no arguments. All of the state comes from the activity-scoped view models.
     */
    companion object {
        fun newInstance(): LiveFragment {
            return LiveFragment()
        }
    }

}
