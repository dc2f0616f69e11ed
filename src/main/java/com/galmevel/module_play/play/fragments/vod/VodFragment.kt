/*
 * Drives video-on-demand playback by observing activity-scoped data and state view models and
 * reacting to channel, episode, URL, VIP and player events. A channel change resets both view
 * models and loads details. The loaded episode picks a definition URL, and each new current URL
 * passes through checkAndPlay, which chooses between the native player and a web player for two
 * providers. Player callbacks write media states back into the state view model, whose pause, seek
 * and position observers handle episode continuation, web fallback and VIP gating. Within this
 * class, seekPosition holds the start timestamp: startPlay sets it and reportStopPlay clears it,
 * so start_play and player_stop events come in pairs.
 */
package com.galmevel.module_play.play.fragments.vod

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Looper
import android.util.Log
import com.galmevel.common.AppConfig
import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.analysis_and_report.PlayerErrorReason
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_play.BuildConfig
import com.galmevel.module_play.R
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.entry.PlayerTabBean
import com.galmevel.module_play.play.fragments.CommentFragment
import com.galmevel.module_play.play.fragments.VodDetailFragment
import com.galmevel.module_play.play.fragments.base.MediaFragment
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.utils.updateChannel
import com.galmevel.module_play.play.utils.bindEpisode
import com.galmevel.module_play.play.utils.chooseDefinition
import com.galmevel.module_play.play.utils.findNextUnblockedEpisode
import com.galmevel.module_play.play.viewmodel.base.ConditionState
import com.galmevel.module_play.play.viewmodel.base.LoadState
import com.galmevel.module_play.play.viewmodel.base.MediaDataViewModel
import com.galmevel.module_play.play.viewmodel.base.MediaOperation
import com.galmevel.module_play.play.viewmodel.base.MediaState
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodStateViewModel
import com.selnofen.sdk.base.types.ChannelInfo
import com.selnofen.sdk.base.types.ChannelUrl
import com.selnofen.sdk.player.players.MediaCallback
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.utils.VideoUrl.data.VideoPara
import com.selnofen.sdk.player.utils.VideoUrlUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.play_fragment_media.*
import org.json.JSONException
import org.json.JSONObject

class VodFragment : MediaFragment<VodDataViewModel, VodStateViewModel>() {

    override fun createDataViewModel(): VodDataViewModel = createVodDataViewModel()

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for
     * VodDataViewModel gets the same instance. activity!! throws if this is called before the
     * fragment is attached.
     */
    protected fun createVodDataViewModel(): VodDataViewModel =
        ViewModelProviders.of(activity!!).get(VodDataViewModel::class.java)

    override fun createStateViewModel(): VodStateViewModel = createVodStateViewModel()

    /**
     * Uses the same activity scope as the data view model, so the state is shared with the
     * activity's other fragments.
     */
    protected fun createVodStateViewModel(): VodStateViewModel =
        ViewModelProviders.of(activity!!).get(VodStateViewModel::class.java)

    /**
     * Set by startPlay before the play info is built, so buildPlayInfo reports "web" instead of
     * "ijkplayer" for the session that is starting.
     */
    var webPlayer = false

    /**
     * Set when the player reports onPrepared and cleared when the media state goes back to IDLE.
     * While it is true, tryJumpToH5 refuses to open the web player.
     */
    private var jumpHandled: Boolean = false

    override fun initView() {
        super.initView()
        initMediaCallback()
    }

    companion object {
        fun createInstance(): VodFragment = VodFragment()
    }

    /**
     * Every observer uses the activity as lifecycle owner, so the observers live until the
     * activity is destroyed, not just as long as this fragment's view.
     */
    override fun bindActivity(activity: RxAppCompatActivity) {
        Log.i(logTag, "subscribe()### ")
        mediaDataViewModel.loadState.value = LoadState.LOADING
        mediaDataViewModel.channel.observe(activity, Observer { channel ->
            if(channel == null) return@Observer
            // On a new channel, the code publishes it globally, drops the player's current info
            // and resets both view models before loading. Each request is bound to the activity's
            // DESTROY event, so it is disposed together with the activity.
            ChannelManager.currentChannel = channel
            playerView.mChannelInfo = null
            mediaDataViewModel.resetState()
            mediaStateViewModel.reset()
            Log.i(logTag, "channel channged playerView.isPlaying: " + playerView.isPlaying)
            // A playType of 2 loads episode detail and every other value loads VOD detail. VIP
            // package videos are loaded in both cases.
            if (channel.playType == 2){
                mediaDataViewModel.loadEpisodeDetail(activity.bindUntilEvent(ActivityEvent.DESTROY))
            } else {
                mediaDataViewModel.loadVodDetail(activity.bindUntilEvent(ActivityEvent.DESTROY))
            }
            mediaDataViewModel.loadVipPackageVideos(activity.bindUntilEvent(ActivityEvent.DESTROY))
        })
        // Switching closes the current play session with a player_stop event. reportStopPlay does
        // nothing if no session was started.
        mediaDataViewModel.switchEvent.observe(activity, Observer {
            reportStopPlay()
        })
        mediaDataViewModel.episode.observe(activity, Observer { episode ->
            if(episode == null) return@Observer
            // A blocked episode stops here. An error is reported and the condition becomes
            // BLOCKED, so no URL is chosen and nothing plays.
            if(episode.blocked) {
                reportPlayerError(PlayerErrorReason.EpgIsBlocked)
                mediaDataViewModel.conditionState.value = ConditionState.BLOCKED
                return@Observer
            }
            val category = mediaDataViewModel.channel.value?.categoryInCms ?: ""
            Log.i(logTag, "episode channged, channelInfo: " + playerView.mChannelInfo + " category: " + category + " duration: " + episode.duration)
            // Ads are disabled only for this one category when duration is below 10 * 60 = 600. A
            // duration of 599 disables ads, while 600 enables and loads them. With no channel the
            // category is "", so ads are always enabled.
            if (category == "直播回看" && episode.duration < 10 * 60) {
                adComponent.disableAd()
            } else {
                adComponent.enableAd()
                adComponent.loadAd()
            }
            mediaDataViewModel.channel.value?.let { channel -> bindEpisode(channel, episode) }
            // Progress, elapsed time and media state are reset and the condition set to LOADING
            // before a URL is chosen, so the six-minute VIP check and the position checks start
            // over for the new episode.
            mediaDataViewModel.progress.value = null
            mediaDataViewModel.channelUrls.value = episode.channelUrls
            mediaStateViewModel.elapsedMillis.value = 0
            mediaStateViewModel.mediaState.value = MediaState.IDLE
            mediaDataViewModel.conditionState.value = ConditionState.LOADING

            val channelUrl = episode.channelUrls.chooseDefinition(mediaDataViewModel.channel.value)
            Log.i(logTag, "choose channelUrl is null:" + (channelUrl == null) + ",url length: " + channelUrl?.url?.length)
            // With no usable URL the condition becomes NO_URLS, and currentChannelUrl is set to
            // null, which the URL observer ignores.
            if (channelUrl == null) {
                mediaDataViewModel.conditionState.value = ConditionState.NO_URLS
            }
            // isSwitchDefinition is cleared so the URL observer keeps the channel's own startTime
            // instead of forcing -1.
            mediaDataViewModel.currentChannelUrl.value = channelUrl?.apply { this.isSwitchDefinition = false }

            Log.i(logTag, "choose channelUrl showid=" + episode.showId + ", videoId=" + episode.videoId)
        })
        // Runs for each new current URL. The work is wrapped in runOnUiThread because checkAndPlay
        // may answer from the URL-request callback rather than immediately.
        mediaDataViewModel.currentChannelUrl.observe(activity, Observer { channelUrl ->
            if(channelUrl == null) return@Observer
            mediaDataViewModel.progress.value = null
            checkAndPlay(object : H5Video {
                override fun onResult(isH5: Boolean) {
                    requireActivity().runOnUiThread {
                        if (isH5) {
                            // In the web branch the native player is not started. The state is
                            // marked PREPARED and the channel is written to the viewing history.
                            mediaStateViewModel.mediaState.value = MediaState.PREPARED

                            mediaDataViewModel.channel.value?.let { channel1 ->
                                val pair = HistoryVideo.parseChannelToHistoryVideo(channel1)
                                val episodes = channel1.mEpisodes
                                // Episode count falls back to 1 when the channel has no episode
                                // list.
                                pair.episodeCount = episodes?.size ?:1
                                pair.number = channel1.number
                                VideoHistoryModel.queryAutoInsertAsync(pair)
                            }

                        } else {
                            playerView?.apply {
                                val channel = mediaDataViewModel.channel.value?.let { it.updateChannel(channelUrl) }
                                // For a definition switch the updated channel gets startTime -1L.
                                // Otherwise its start time is passed through unchanged.
                                val channelInfo: ChannelInfo? = if (channelUrl.isSwitchDefinition) {
                                    channel?.apply { startTime = -1L }
                                } else channel
                                playChannelInfo(channelInfo)
                            }
                            mediaStateViewModel.elapsedMillis.value = 0
                            mediaStateViewModel.mediaState.value = MediaState.IDLE
                            mediaStateViewModel.mediaOperation.value = MediaOperation.PAUSE
                            // Reports start analytics as a native ("Player") open.
                            reportPlayAnalytics(false)
                        }
                    }
                }
            })
        })
        // Each counter change rechecks VIP access. With access, the condition returns to NORMAL
        // and the ad component is told. Without it, the condition becomes SHOW_VIP.
        mediaDataViewModel.counter.observe(activity, Observer { count ->
            Log.i(logTag, "portrait payStateChangeCount : " + count)
            if(count == null) return@Observer
            if (mediaDataViewModel.checkVipAccess()) {
                mediaDataViewModel.conditionState.value = ConditionState.NORMAL
                adComponent.onVipAccessGranted()
            } else {
                mediaDataViewModel.conditionState.value = ConditionState.SHOW_VIP
            }
        })
        // Without VIP access, the VIP prompt is shown after six minutes of playback
        mediaStateViewModel.elapsedMillis.observe(activity, Observer { elapsed ->
            Log.i(logTag, "playingDuration " + mediaStateViewModel.playedDuration)
            // Values below 6 * 60 * 1000 = 360000 ms return early. At 359999 ms nothing changes.
            // At 360000 ms without access, SHOW_VIP is set, but only if it is not already the
            // value, so observers are not notified again with the same state.
            if ((elapsed ?: return@Observer) < 6 * 60 * 1000)
                return@Observer
            if (mediaDataViewModel.checkVipAccess()){
                return@Observer
            } else if (mediaDataViewModel.conditionState.value != ConditionState.SHOW_VIP)
                mediaDataViewModel.conditionState.value = ConditionState.SHOW_VIP
        })

        mediaDataViewModel.tycoonId.observe(activity, Observer {
            val tycoonId = it

            if(tycoonId == null) return@Observer
            // Finds the research-report tab by its localized title. If none exists, index is -1
            // and nothing changes. Otherwise that tab's fragment is replaced with one built from
            // tycoonId through the router path.
            val index = tabs.indexOfFirst { tab -> tab.tabName == R.string.research_report.toResString() }
            val size = tabs.size
            if (index >= 0 && size > index) {
                (ARouterUtil.buildPostcard("/finance/finance_report_fragment")
                    .withInt("tycoon_id", tycoonId)
                    .navigation() as BaseLazyLoadV4MvpFragment<*>).apply {
                    tabs[index] = PlayerTabBean(R.string.research_report.toResString(), this)
                }
                magicIndicator.navigator.c()

                // A pager refresh that throws IllegalStateException is caught and logged so this
                // observer does not crash the activity.
                try {
                    viewPager.adapter?.notifyDataSetChanged()
                } catch (e: IllegalStateException) {
                    Log.e(logTag, "update ViewPage error!! message=${e.message}")
                }
            }
        })

        mediaStateViewModel.mediaState.observe(activity, Observer { mediaState ->
            mediaState?.let {
                when (it) {
                    MediaState.PREPARED -> {
                        // PREPARED starts playback only while seeking is true. IDLE clears
                        // jumpHandled so the next item may fall back to the web player again.
                        if (mediaStateViewModel.seeking.value == true) {
                            startPlayer()
                        }
                    }
                    MediaState.IDLE -> jumpHandled = false
                    else -> {
                    }
                }
            }
        })

        // The playing value is passed as the portrait flag, and the tab list is rebuilt from
        // scratch on each change.
        mediaDataViewModel.playing.observe(activity, Observer {
            if(it == null) return@Observer
            tabs.clear()
            initTabs(it)
            updateTabs()
        })

        mediaStateViewModel.position.observe(activity, Observer {
            val position = it
            if(position == null) return@Observer
            // The position check applies only in the WAITING condition with an episode loaded.
            // endTime defaults to 100, so position 100 with no endTime switches to NORMAL and
            // issues PAUSE.
            if (mediaDataViewModel.conditionState.value != ConditionState.WAITING) return@Observer
            if (mediaDataViewModel.episode.value == null) return@Observer
            val endPosition = mediaStateViewModel.endTime.value ?: 100
            if (position >= endPosition) {
                mediaDataViewModel.conditionState.value = ConditionState.NORMAL
                mediaStateViewModel.mediaOperation.value = MediaOperation.PAUSE
            }
        })

        // Only a true value triggers completion handling, which moves to the next episode or
        // closes the activity.
        mediaStateViewModel.isPaused.observe(activity, Observer {
            if (it != true) return@Observer
            handlePlaybackCompletion()
        })

        mediaStateViewModel.seeking.observe(activity, Observer {
            if (it != true) return@Observer
            // For iqiyi only. Turning seeking on while in ERROR or TIMEOUT retries the web
            // fallback, because tryJumpToH5 returns false while seeking is off.
            if (!isIqiyi()) return@Observer

            if (mediaStateViewModel.mediaState.value == MediaState.ERROR || mediaStateViewModel.mediaState.value == MediaState.TIMEOUT)
                tryJumpToH5()

        })
        // An episode switch also ends the current analytics session before the new episode starts.
        mediaDataViewModel.episodeSwitch.observe(activity, Observer {
            reportStopPlay()
        })
        mediaDataViewModel.loadState.observe(activity, Observer { loadState->
            if (loadState == LoadState.FAILED){
                mediaDataViewModel.conditionState.value = ConditionState.ERROR
                reportPlayerError(PlayerErrorReason.FetchDataFailed)
            }
        })
    }

    /**
     * The series is sent as an empty string when there is no channel.
     */
    private fun reportPlayerError(reason: PlayerErrorReason) {
        val series = mediaDataViewModel.channel.value?.showName ?: ""
        DataRangerHelper.reportPlayErrorWithSeries("vod", series, reason)
    }

    /**
     * Returns null when there is no channel or a JSON put fails. startPlay and reportStopPlay then
     * send nothing and leave seekPosition unchanged. Missing fields become "be_null". episode is
     * "be_null" when videoName equals showName. rank is included only when it is at least 0, so a
     * missing playerFrom (rank -1) leaves it out.
     */
    private fun buildPlayInfo(): JSONObject? {
        val channel = mediaDataViewModel.channel.value
        if (channel == null) {
            return null
        }
        val provider = when (mediaDataViewModel.channel.value?.providerId) {
            8 -> "iqiyi"
            12 -> "mgtv"
            else -> "be_null"
        }
        val pageName = mediaDataViewModel.playerFrom?.pageName ?: "be_null"
        val position = mediaDataViewModel.playerFrom?.position ?: "be_null"
        val mediaPlayer = if (webPlayer) "web" else "ijkplayer"
        val series = channel.showName
        val episode = if (channel.videoName == channel.showName) "be_null" else channel.videoName
        val userLevel = channel.black_status.toString()
        val contentLevel = if (channel.in_cr_level) "s" else "a"
        val rank = mediaDataViewModel.playerFrom?.rank ?: -1
        val playTime = JSONObject()
        try {
            playTime.put("provider", provider)
            playTime.put("videotype", 1)
            playTime.put("pagename", pageName)
            playTime.put("postion", position)
            playTime.put("mediaPlayer", mediaPlayer)
            playTime.put("series", series)
            playTime.put("episode", episode)
            playTime.put("user_level", userLevel)
            playTime.put("content_level", contentLevel)
            if(rank >= 0){
                playTime.put("rank", rank)
            }
        } catch (e: JSONException) {
            return null
        }
        return playTime
    }

    /**
     * Sends nothing when there is no channel. videotype is 2 when showId is 0 and 1 otherwise.
     * content_open_mode combines the open mode with the provider: isWeb with providerId 8 gives
     * "Web-iqiyi", native with 6 gives "Player-pptv", and other providers keep plain "Web" or
     * "Player".
     */
    fun reportPlayAnalytics(isWeb: Boolean) {
        mediaDataViewModel.channel.value?.apply {
            val value = HashMap<String, Any>().apply {
                val videoType = if (showId == 0) 2 else 1
                put("videotype", videoType.toString())
                put("showid", showId.toString())
                put("videoid", videoId.toString())
                showName?.let {
                    put("showname", it)
                }
                videoName?.let {
                    put("videoname", it)
                }

                mediaDataViewModel.playerFrom?.pageId?.apply {
                    put("page_id", this)
                }

                mediaDataViewModel.playerFrom?.pageName?.apply {
                    put("page_name", this)
                }

                mediaDataViewModel.playerFrom?.position?.apply {
                    put("position", this)
                }

                var playType = if (isWeb) "Web" else "Player"

                when (providerId) {
                    6 -> {
                        playType += "-pptv"
                    }
                    8 -> {
                        playType += "-iqiyi"
                    }
                    12 -> {
                        playType += "-mgtv"
                    }
                }

                put("content_level", if (in_cr_level) "s" else "a")
                groups?.let {
                    put("content_group", it)
                }

                put("content_open_mode", playType)

                put("user_level", black_status.toString())
            }

            PlayAnalysics.reportStartData(value)
        }
    }

    /**
     * Returns at once if a session is already open (seekPosition is not 0). webPlayer is set
     * before buildPlayInfo so the mediaPlayer field matches. The timestamp is stored only when the
     * event was actually built.
     */
    private fun startPlay(isWeb: Boolean = false) {

        if (seekPosition != 0L) return
        webPlayer = isWeb
        val playInfo = buildPlayInfo()
        playInfo?.apply {
            DataRangerHelper.trackEvent("start_play", this)
            seekPosition = System.currentTimeMillis()
        }
    }

    /**
     * The length is in whole seconds by integer division, so 12999 ms gives 12. playedDuration is
     * zeroed before the event is built.
     */
    private fun reportStopPlay() {
        if (seekPosition == 0L) return
        val length = mediaStateViewModel.playedDuration / 1000
        mediaStateViewModel.playedDuration = 0
        Log.i("DataRangerEvent", "reportStopPlay length:$length")
        val playInfo = buildPlayInfo()
        playInfo?.apply {
            put("lenght", length)
            DataRangerHelper.trackEvent("player_stop", this)
            seekPosition = 0
        }
    }

    /**
     * Stopping the player also closes the analytics session, after the base class has stopped
     * playback.
     */
    override fun stopPlayer() {
        super.stopPlayer()
        reportStopPlay()
    }

    private fun initMediaCallback() {
        playerView.mediaCallBack = object : MediaCallback {
            override fun onPrepared(player: PlayerInterface) {
                // jumpHandled is set before the TIMEOUT check, so a prepare that arrives after an
                // iqiyi timeout still blocks later web jumps. In that case the state stays
                // TIMEOUT.
                jumpHandled = true
                if (isIqiyi() && mediaStateViewModel.mediaState.value == MediaState.TIMEOUT) return
                setMediaState(MediaState.PREPARED)
            }

            override fun start() {
                // A start is ignored while no media state exists. The first start of a session
                // sends start_play.
                if (mediaStateViewModel.mediaState.value == null)
                    return
                setMediaState(MediaState.START)
                if (seekPosition == 0L) {
                    startPlay()
                }
            }

            override fun pause() {
                setMediaState(MediaState.PAUSE)
            }

            override fun onBufferingUpdate(player: PlayerInterface, percent: Int) {
                setMediaState(MediaState.BUFFER)
            }

            // iqiyi errors go to the web fallback unless the state is already TIMEOUT, which has
            // handled it. Other providers report the error and set ERROR, using postValue off the
            // main thread because LiveData.setValue must run on it. The media state becomes ERROR
            // in both cases.
            override fun onError(player: PlayerInterface, what: Int, extra: Int) {
                if (isIqiyi()) {
                    if (mediaStateViewModel.mediaState.value != MediaState.TIMEOUT) {
                        tryJumpToH5()
                    }
                    Log.d(videoLogTag, "jump2H5: player timeout or error")
                } else {
                    reportPlayerError(PlayerErrorReason.MediaPlayerError)
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        mediaDataViewModel.conditionState.postValue(ConditionState.ERROR)
                    } else {
                        mediaDataViewModel.conditionState.value = ConditionState.ERROR
                    }
                }
                setMediaState(MediaState.ERROR)
                Log.e(logTag, "player error,what==$what , extra==$extra")
            }

            override fun onCompletion(player: PlayerInterface) {
                adComponent.onPlayComplete()
            }

            // Timeouts are acted on only for iqiyi. For other providers they are only logged.
            override fun onTimeOut() {
                Log.d(videoLogTag, "player timeout")
                if (isIqiyi()) {
                    if (mediaStateViewModel.mediaState.value != MediaState.ERROR) {
                        tryJumpToH5()
                    }
                    setMediaState(MediaState.TIMEOUT)
                }
            }
        }
    }

    /**
     * Sets COMPLETE, then looks for the next unblocked episode after the current one. The switch
     * is posted to playerView's queue so it runs after the current callback returns. Without a
     * next episode, the detail tab may continue playback (playNextEpisode returns true). Otherwise
     * playback stops and the activity finishes.
     */
    private fun handlePlaybackCompletion(){
        Log.e(logTag, "player onCompletion recommendVods.count: " + mediaDataViewModel.details.value?.size)
        setMediaState(MediaState.COMPLETE)
        val nextEpisode = mediaDataViewModel.episodes.value?.let { episodes ->
            episodes.findNextUnblockedEpisode(mediaDataViewModel.episode.value)
        }
        if (nextEpisode != null) {
            playerView.post {
                mediaDataViewModel.playEpisode(nextEpisode, "剧集连续")
            }
        } else {
            val vodDetailFragment = visibleTabs.firstOrNull {
                it?.fragment is VodDetailFragment
            }?.fragment as? VodDetailFragment
            vodDetailFragment?.let {
                if(it.playNextEpisode()){
                    return
                }
            }

            Log.i(logTag, "not has more episode")
            playerView.stopPlayback()
            activity?.finish()
        }
    }

    private fun isIqiyi() = mediaDataViewModel.channel.value?.providerId == 8

    @Synchronized
    private fun tryJumpToH5(): Boolean {
        if (mediaStateViewModel.seeking.value != true || jumpHandled)
            return false
        reportPlayAnalytics(true)
        requireActivity().runOnUiThread {
            mediaDataViewModel.conditionState.value =
                ConditionState.SHOW_JUMP_TO_H5
            startPlay(true)
            Log.i("aaaaabbbbba", "VodFragment jump2h5")
            mediaDataViewModel.openWebPlay()
        }
        return true
    }

    /**
     * The detail tab is always first. The comment tab is added only in portrait, with child mode
     * off, and when the build flavor is not "fast".
     */
    private fun initTabs(isPortrait: Boolean) {
        Log.i(logTag, "initTabs($isPortrait)")
        tabs.add(PlayerTabBean(R.string.detail.toResString(), VodDetailFragment.create()))
        mediaDataViewModel.channel.value?.let {
            SharedPreferencesUtil.isChildModeOpen()
        }
        if (isPortrait && !SharedPreferencesUtil.isChildModeOpen()) {
            if (BuildConfig.FLAVOR == "fast") {
                return
            }
            tabs.add(PlayerTabBean(R.string.comment.toResString(), CommentFragment.newInstance()))
        }
    }


    /**
     * Replaces the base start. For web-only content it switches to the web player and opens a
     * start_play session. Otherwise it calls the base startPlayer on the UI thread.
     */
    override fun startPlayer() {
        checkAndPlay(object : H5Video {
            override fun onResult(isH5: Boolean) {
                requireActivity().runOnUiThread {
                    if (isH5) {
                        mediaDataViewModel.conditionState.value =
                            ConditionState.SHOW_JUMP_TO_H5
                        startPlay(true)
                        mediaDataViewModel.openWebPlay()
                        Log.i("aaaaabbbbba", "jump2H5")
                    } else {
                        super@VodFragment.startPlayer()
                    }
                }
            }
        })

    }

    /**
     * The result may arrive on the URL-request callback's thread, so every caller here moves to
     * the UI thread before acting.
     */
    interface H5Video {
        fun onResult(isH5: Boolean)
    }

    /**
     * Answers false (native player) with no channel or a provider other than 8 or 12. Any
     * black_status other than 3 answers true (web) without a request. Otherwise it asks the CMS
     * video page for a resolved URL. A failure or empty result answers true. A success patches the
     * episode's URLs and answers false.
     */
    private fun checkAndPlay(callback: H5Video) {
        val channel = mediaDataViewModel.channel.value
        if (channel == null) {
            callback.onResult(false)
            return
        }
        // Only iqiyi (8) and mgtv (12) sources may need the web player
        if (channel.providerId != 12 && channel.providerId != 8) {
            callback.onResult(false)
            return
        }
        if (channel.black_status != 3) {
            callback.onResult(true)
            return
        }
        val videoUrlUtil = VideoUrlUtil(context)
        val url = AppConfig.instance.baseUrl + "/cms/static/video/video.html"
        val vp = VideoPara()
        // vid prefers the episode's source_id, then tvId, then "". providerId!! cannot throw here,
        // because a null providerId would have failed both comparisons and returned earlier.
        val sourceId = channel.mEpisode?.source_id ?: channel.tvId
        vp.vid = sourceId ?: ""
        vp.provider_id = channel.providerId!!
        videoUrlUtil.requestVideoUrl(url, vp, object : VideoUrlUtil.CallBackVideoUrl {
            override fun onFailure() {
                Log.d(videoLogTag, "onFailure")
                callback.onResult(true)
            }

            override fun onSuccess(url: String?, headers: String?) {
                Log.d(videoLogTag, "onSuccess")
                if (url.isNullOrEmpty()) {
                    callback.onResult(true)
                } else {
                    // When the episode has no URLs, a new entry with the resolved URL is appended,
                    // and the list is created if it is null.
                    if (channel.mEpisode?.channelUrls == null || channel.mEpisode?.channelUrls!!.size <= 0) {
                        val channelUrl = ChannelUrl()
                        channelUrl.url = url
                        channelUrl.provider_id = 0
                        channelUrl.url_proto = 1
                        channel.mEpisode?.channelUrls = (channel.mEpisode?.channelUrls ?: ArrayList()).apply { add(channelUrl) }
                    } else {
                        // Keep the original address as backup and play the resolved one
                        channel.mEpisode?.channelUrls!!.apply {
                            get(0).urlBackup =
                                channel.mEpisode?.channelUrls!![0].url
                            get(0).url = url
                            get(0).provider_id = 0
                            get(0).url_proto = 1
                            get(0).headers = headers
                        }
                    }
                    // Native playback is reported only after the episode's URL list holds the
                    // resolved address.
                    callback.onResult(false)
                }
            }
        })
    }


    /**
     * Log tag shared by the timeout, web-jump and URL-resolution messages.
     */
    val videoLogTag = "VideoUrlUtil"
}
