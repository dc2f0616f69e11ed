/*
 * Plays a ChannelInfo in this player view, either through a P2P url requested from P2PManager or
 * straight from the channel's video url, and keeps playback history and analytics up to date.
 * Control runs from playChannelInfo to setChannelInfo, then directly or through an async history
 * lookup into seekByTime, which either asks P2PManager for a url or calls playUrl. playUrl hands
 * the uri to playUriWithExtras and then seeks. A successful P2P url is only broadcast through
 * EventBus and the two ViewModels; playP2p plays such a bean with isP2p set. The fields
 * mChannelInfo, history, seekPosition2, seekMode and isP2p carry state between these steps.
 * start() saves progress and sets needsResume, so the next release() replays the channel instead
 * of releasing it.
 */
package com.galmevel.module_play.play.core

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.analysis_and_report.v3.AnalyticsManager
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.entry.P2pBean
import com.galmevel.module_play.play.reporter.ExternalAnalysisManager
import com.galmevel.module_play.play.reporter.PlayAnalysics
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.selnofen.sdk.base.event.EventMessage
import com.selnofen.sdk.base.types.ChannelInfo
import com.selnofen.sdk.base.utils.TimeUtils
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerLinstener
import com.selnofen.sdk.player.players.PlayerType
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * 播放器，处理播放历史记录
 */
class TvPlayerView : BasePlayerView {


    /**
     * 当前播放的节目信息
     */
    var mChannelInfo: ChannelInfo? = null
    /**
     * History row that startFromHistory loads or inserts; it stays null until the async callback
     * returns, and until then saveProgress, onCompletion and stopTimer2 write nothing.
     */
    private var history: HistoryVideo? = null
    /**
     * seek的起始进度(秒)
     */
    private var seekPosition2: Int = 0
    /**
     * seek的方式，两种：
     * 1. 正常指定时间播放
     * 2. 根据p2p返回的进度播放
     */
    private var seekMode = 0
    private var p2pUrl: String? = null
    /**
     * 是否p2p播放
     */
    private var isP2p: Boolean = false
    /**
     * Set by start() and read by release(): when true, the next release restarts the channel
     * instead of releasing the player.
     */
    private var needsResume: Boolean = false

    /**
     * On success the url is not played here; it is posted as a P2pBean on the EventBus and to both
     * ViewModels' p2pInfo. On error the returned url is played directly from the last requested
     * seek position.
     */
    private val p2pListener = object : P2PManager.GetP2PUrlListener {
        override fun onUrlReady(url: String, l: Long, error: Boolean) {
            Log.d(logTag, "p2p url: ${url}")
            if (!error) {
                val p2pBean = P2pBean()
                p2pBean.url = url
                p2pBean.time = l
                EventBus.getDefault().post(EventMessage(393337, p2pBean))
                // If the context is not a FragmentActivity, the ViewModel posts are skipped and
                // only the EventBus message goes out.
                context.let { it as? FragmentActivity }?.let {
                    ViewModelProviders.of(it).get(LiveDataViewModel::class.java).p2pInfo.postValue(p2pBean)
                    ViewModelProviders.of(it).get(VodDataViewModel::class.java).p2pInfo.postValue(p2pBean)
                }
            } else {
                // isP2p was reset to false in seekByTime, so playUrl applies seekPosition2 with a
                // normal seekTo.
                playUrl(url, seekPosition2)
            }
        }
    }
    /**
     * Lazily created map from view id to the view found for it; see findViewCached.
     */
    private var viewCache5: HashMap<Int, View?>? = null


    constructor(context: Context) : super(context) {
        registerPlayer()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        registerPlayer()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        registerPlayer()
    }

    private fun registerPlayer() {
        // The same hashCode is passed to stopP2pIfCurrent in start() and stopPlayback(), so P2P is
        // only stopped by the view registered here.
        P2PManager.setCurrentId(hashCode())
        setLinstener(this)
    }


    override fun playChannel(channel: Channel) {
        this.playChannelInfo(channel)
    }

    fun onDetach() {
    }

    /**
     * 按时间播放节目
     *
     * @param seek 时间
     * @param mode seek方式
     */
    fun seekByTime(seek: Int, mode: Int) {
        // seekMode is stored even when no channel is set, and onPrepared reads it to decide
        // whether to report success.
        seekMode = mode
        mChannelInfo?.let {
            // Kept in seconds for the P2P error fallback and for the success report in onPrepared.
            seekPosition2 = seek
            // 非p2p进度seek时上报退出
            if (mode != SEEK_MODE_RESUME) {
                PlayAnalysics.reportPlayStop()
            }
            Log.e(logTag, "seekByTime: $seek")
            Log.e(logTag, "seekByTime: ${it.videoUrl}")
            val videoUrl = it.videoUrl
            val newP2pUrl = it.newP2pUrl
            // With both urls empty no playback is started; only the event is posted.
            if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(newP2pUrl)) {
                //地址都为空
                EventBus.getDefault().post(EventMessage<Any>(393267))
                return
            }
            EventBus.getDefault().post(EventMessage(393350, getPlayType(videoUrl)))
            // Only playP2p sets isP2p to true, so every path taken from here plays and seeks as
            // non-P2P.
            isP2p = false
            if (it.url_proto == 3 || it.url_proto == 2) {
                //如果是P2P/P2P_ONLY
                P2PManager.createP2PUrl(it, seek, p2pListener)
                p2pUrl = videoUrl
            } else if (it.url_proto == 1) {
                //如果是正常播放
                playUrl(videoUrl ?: "", seek)
            } else {
                //其它协议：播放类型为0时先尝试p2p
                if (getPlayType(videoUrl) == 0) {
                    // createP2PUrl returning false means no P2P request is pending, so the direct
                    // url is played at once.
                    if (!P2PManager.createP2PUrl(it, seek, p2pListener)) {
                        //p2p创建失败
                        playUrl(videoUrl ?: "", seek)
                    }
                } else {
                    playUrl(videoUrl ?: "", seek)
                }
            }
        }
    }

    private fun getPlayType(url: String?): Int {
        // For playType 4 or 41 the play type comes from provider_id, not from the url.
        if (mChannelInfo?.playType == 4 || mChannelInfo?.playType == 41) {
            return PlayerType.getPlayType(mChannelInfo?.provider_id)
        }
        return PlayerType.getPlayType(url)
    }

    private fun playUrl(url: String?, seek: Int) {
        // Calls the base start directly, so the override's progress save, P2P stop and needsResume
        // flag are skipped here.
        super@TvPlayerView.start()
        if (url == null) {
            return
        }
        val currentUrl = url
        val model = ViewModelProviders.of(context as FragmentActivity).get(LiveDataViewModel::class.java)
        val model2 = ViewModelProviders.of(context as FragmentActivity).get(VodDataViewModel::class.java)
        val currentChannelUrl = model.currentChannelUrl.value ?: model2.currentChannelUrl.value
        // Level defaults to 0 when neither ViewModel has a current channel url.
        val level = currentChannelUrl?.level ?: 0
        PlayAnalysics.onPlayStarted(getPlayType(url), level)
        // The converted url is what gets played, while the play types below are taken from the
        // original currentUrl.
        @Suppress("NAME_SHADOWING") val url = PlayerType.getURL(url)
        try {
            // The content report is skipped when the url change comes from a definition switch.
            if (currentChannelUrl != null && ChannelManager.currentChannel != null && !currentChannelUrl.isSwitchDefinition) {
                val data = UserAnalysisAData()
                data.content_id = ChannelManager.currentChannel!!.videoId
                var epgTitle = ""
                var content_type = 0
                if (ChannelManager.currentChannel!!.playType == 4 ||
                        ChannelManager.currentChannel!!.playType == 41) {
                    if (model.epgLive.value != null) {
                        epgTitle = model.epgLive.value?.title ?: ""
                        val startTime = model.epgLive.value!!.startTimeMills
                        val endTime = model.epgLive.value!!.endTimeMills
                        val nowMills = System.currentTimeMillis()
                        // A live EPG whose window does not contain now counts as 41, otherwise 4;
                        // for example, an entry from 20:00 to 21:00 checked at 21:30 gives 41.
                        content_type = if (startTime > nowMills || endTime < nowMills) {
                            41
                        } else {
                            4
                        }
                        data.epg_title = epgTitle
                        // EPG times are converted from milliseconds to whole seconds, so
                        // 1,700,000,000,500 ms becomes 1,700,000,000.
                        data.epg_start = ((if (model.epgLive.value != null) model.epgLive.value!!.startTimeMills else 0) / 1000).toInt()
                        data.epg_end = ((if (model.epgLive.value != null) model.epgLive.value!!.endTimeMills else 0) / 1000).toInt()
                    } else {
                        content_type = ChannelManager.currentChannel!!.playType
                        epgTitle = ChannelManager.currentChannel!!.title
                    }
                } else {
                    epgTitle = model2.episode.value?.title ?: ""
                    content_type = (model2.channel.value!! as ChannelVod).playType
                }
                data.content_type = content_type
                // Avoids a repeated title: with showName "News" and epgTitle "News", the title
                // becomes "News:" instead of "News:News".
                if (epgTitle == ChannelManager.currentChannel!!.showName) {
                    epgTitle = ""
                }
                data.content_title = ChannelManager.currentChannel!!.showName + ":" + epgTitle
                data.isP2P = isP2p
                BaseUserAnalysis.report(1, data)
            }
        } catch (ignore: Throwable) {

        }

        // Falls back to the id "1" when no channel is set.
        val id = if (mChannelInfo != null) mChannelInfo!!.number else "1"
        val isDD = mChannelInfo?.playType == 4 || mChannelInfo?.playType == 41
        val uri = Uri.parse(url)
        playUriWithExtras(uri, mChannelInfo?.aId, id, currentChannelUrl?.headers, isDD, getPlayType(currentUrl))
        // seek is in seconds and seekTo multiplies it by 1000. playP2p passes 0, so a P2P stream
        // never gets this seek.
        if (seek > 0 && !isP2p) {
            seekTo(seek)
        }
    }

    override fun setLinstener(l: PlayerLinstener) {
        super.setLinstener(l)
    }

    override fun seekTo(position: Int) {
        // In P2P mode a seek requests a new P2P url at that position with SEEK_MODE_RESUME.
        // Otherwise seconds become milliseconds, so 90 becomes 90000.
        if (isP2p) {
            seekByTime(position, SEEK_MODE_RESUME)
        } else {
            super@TvPlayerView.seekTo(position * 1000)
        }
        EventBus.getDefault().post(EventMessage(393303, position.toLong()))
    }

    override fun onError(player: PlayerInterface, what: Int, extra: Int): Boolean {
        PlayAnalysics.reportEvent(what.toString(), extra.toString())
        PlayAnalysics.onPlayFailure(what, extra)
        return super.onError(player, what, extra)
    }

    override fun onInfo(player: PlayerInterface, what: Int, extra: Int): Boolean {
        return super.onInfo(player, what, extra)
    }

    override fun onPrepared(player: PlayerInterface) {
        //准备好代码统计
        if (seekMode != SEEK_MODE_RESUME) {
            PlayAnalysics.onPlaySuccess(seekPosition2.toLong())
        }
        super.onPrepared(player)
    }

    override fun onCompletion(player: PlayerInterface) {
        // For playType 1 a finished video's saved position is reset to 0, so the next history
        // lookup starts it from the beginning.
        if (mChannelInfo?.playType == 1) {
            history?.let {
                it.setLastPlayPosition(0)
                it.setLastTime(System.currentTimeMillis() / 1000)
            }
            history?.let { VideoHistoryModel.updateVideoHistory(it) }
        }
        super.onCompletion(player)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        super.setVolume(leftVolume, rightVolume)
    }

    /**
     * 创建播放节目flag
     */
    private fun createVideoFlag(): String {
        // Current time followed by a random value; setChannelInfo calls this on every play, so
        // each play gets a new flag.
        val stringBuffer = StringBuffer()
        stringBuffer.append(TimeUtils.getCurrentTime())
        stringBuffer.append(TimeUtils.getRandom())
        return stringBuffer.toString()
    }

    fun playChannelInfo(currentChannelInfo: ChannelInfo?) {
        currentChannelInfo?.let {
            setChannelInfo(it)
        }
    }

    fun playP2p(bean: P2pBean?) {
        isP2p = true
        playUrl(bean?.url, 0)
    }

    private fun setChannelInfo(m: ChannelInfo?) {
        if (m != null) {
            mChannelInfo = m
            mChannelInfo?.videoFlag = createVideoFlag()
            // A negative startTime asks to resume from mLastPosition, which is in milliseconds, or
            // from 0 if that is negative. For example, 90500 ms becomes a seek of 90 s.
            if ((mChannelInfo?.startTime ?: 0) < 0) {
                mChannelInfo?.startTime = if (mLastPosition >= 0) mLastPosition else 0
                //播放节目
                seekByTime(((mChannelInfo?.startTime ?: 0) / 1000).toInt(), SEEK_MODE_TIME)
            } else {
                // Cleared before the async lookup so progress is not written into the previous
                // video's history row in the meantime.
                history = null
                startFromHistory(m)
            }
            mChannelInfo?.let {
                // In the history path this runs before the async callback starts playback.
                PlayAnalysics.setChannelInfo(it)
                mChannelInfo?.let { info ->
                    ExternalAnalysisManager.setChannel(info)
                }
            }
        }
    }

    /**
     * 查询(或插入)播放历史，从历史进度开始播放
     */
    private fun startFromHistory(info: ChannelInfo) {
        val video = HistoryVideo.parseChannelToHistoryVideo(info)
        if (info is ChannelVod) {
            // Episode count falls back to 1 when the episode list is null.
            video.setEpisodeCount(info.mEpisodes?.size ?: 1)
            video.setNumber(info.number)
        }
        // For playType 40 and 41 no history is read or inserted; playback starts from startTime.
        if (info.playType != 41 && info.playType != 40) {
            VideoHistoryModel.queryAutoInsertAsync(video, object : ResponseListener<HistoryVideo?> {
                override fun onSuccess(result: HistoryVideo?) {
                    history = result
                    var seek = 0
                    // If playType is 1 but no row came back, the else branch uses startTime
                    // unchanged.
                    if (info.playType == 1 && result != null) {
                        // A row for another video leaves seek at 0. For a matching row, a saved
                        // position of 125000 ms gives a seek of 125 s.
                        if (result.getVideoId() == info.videoId) {
                            // VIP-only content starts at 0 for a user who is not VIP, whatever the
                            // saved position.
                            if (info.isVipOnly && !UserInstance.isVip) {
                                mChannelInfo?.startTime = 0
                            } else {
                                mChannelInfo?.startTime = result.getLastPlayPosition()
                            }
                            mChannelInfo?.let {
                                seek = (it.startTime / 1000).toInt()
                            }
                        }
                    } else {
                        mChannelInfo?.let {
                            seek = (it.startTime / 1000).toInt()
                        }
                    }
                    seekByTime(seek, SEEK_MODE_TIME)
                }

                override fun onFail(t: Throwable) {
                    Logger.e("dev-TvPlayerView", t.message, t)
                    // A failed lookup still starts playback, from the beginning.
                    seekByTime(0, SEEK_MODE_TIME)
                }
            })
            return
        }
        seekByTime(mChannelInfo?.let { (it.startTime / 1000).toInt() } ?: 0, SEEK_MODE_TIME)
    }

    override fun getCurrentPosition(): Long {
        if (mChannelInfo == null) {
            return 0
        }
        return if (isP2p) {
            // The P2P value is multiplied by 1000 to match the base player's milliseconds: 12
            // becomes 12000.
            P2PManager.getP2pStat() * 1000L
        } else {
            super@TvPlayerView.getCurrentPosition()
        }
    }

    override fun release() {
        // needsResume is cleared in restartPlayback, so the release after that one really releases
        // the base player.
        if (needsResume) {
            restartPlayback()
        } else {
            super.release()
        }
    }

    private fun restartPlayback() {
        needsResume = false
        // The negative startTime sends setChannelInfo down the mLastPosition resume path.
        mChannelInfo?.startTime = -1
        playChannelInfo(mChannelInfo)
    }

    /**
     * Progress is saved before the base start runs. Afterwards P2P is stopped if this view is still
     * its owner, and the next release is turned into a restart.
     */
    override fun start() {
        saveProgress()
        super.start()
        P2PManager.stopP2pIfCurrent(hashCode())
        needsResume = true
    }

    override fun pause() {
        // saveProgress only writes while isPlaying() is true, so it runs before the base pause.
        saveProgress()
        super.pause()
    }

    /**
     * 点播节目重置历史播放进度
     */
    fun stopTimer2() {
        mChannelInfo?.let {
            if (it.playType == 1) {
                history?.let { history ->
                    history.setLastPlayPosition(0)
                }
                history?.let { history ->
                    VideoHistoryModel.updateVideoHistory(history)
                }
            }
        }
    }

    private fun saveProgress() {
        // playType 1 progress goes to the history row with a synchronous update; any other type
        // only updates mLastPosition, which release-restarts resume from.
        if (mChannelInfo != null && isPlaying()) {
            mChannelInfo?.let {
                if (it.playType == 1) {
                    history?.let {
                        it.setLastPlayPosition(getCurrentPosition())
                    }
                    history?.let {
                        it.setLastTime(System.currentTimeMillis() / 1000)
                    }
                    history?.setTitle(mChannelInfo?.videoName)
                    history?.getShowName()
                    // If the channel has no videoId, the method returns here and the history row
                    // is not written.
                    history?.setVideoId(mChannelInfo?.videoId
                            ?: return)
                    history?.let {
                        VideoHistoryModel.updateVideoHistorySync(it)
                    }
                } else {
                    mLastPosition = getCurrentPosition()
                }
            }
        }
    }

    override fun stopPlayback() {
        super.stopPlayback()
        AnalyticsManager.getInstance().setChannelInfo(null)
        // Clears the analytics channel, then stops P2P only if this view still owns it.
        P2PManager.stopP2pIfCurrent(hashCode())
    }

    /**
     * 上报播放停止
     */
    fun startTimer2() {
        PlayAnalysics.reportPlayStop()
    }

    override fun onAdPrepared() {
        EventBus.getDefault().post(EventMessage<Any>(393361))
    }

    override fun onAdComplete() {
        EventBus.getDefault().post(EventMessage<Any>(393362))
    }

    override fun adStart() {
        super.adStart()
    }

    override fun adPause() {
        super.adPause()
    }

    override fun adRelease() {
        super.adRelease()
    }

    override fun onAdError() {
    }


    private fun isPlayableState(curState: Int, playState: Int, islive: Int): Boolean {
        // True whenever curState is not 4; when it is 4, only playState 2 or 3 counts. For
        // example, curState 4 with playState 1 gives false.
        return (curState != 4) || (playState == 3 ||
                playState == 2)
    }

    fun findViewCached(id: Int): View? {
        if (viewCache5 == null) {
            viewCache5 = HashMap()
        }
        // A null result is stored too, but because a cached null looks like a miss, findViewById
        // is tried again on the next call.
        var cacheView: View? = viewCache5!![id]
        if (cacheView == null) {
            cacheView = findViewById(id)
            viewCache5!![id] = cacheView
        }
        return cacheView
    }

    fun clearViewCache() {
        viewCache5?.clear()
    }

    fun onReset() {
    }


    companion object {
        const val STATE_IDLE3 = 0
        const val STATE_PREPARING2 = 1
        const val STATE_PLAYING3 = 2
        const val STATE_PAUSED3 = 3
        const val STATE_STOPPED2 = 4
        const val STATE_ERROR2 = 5


        private val logTag = "TvPlayerView"

        /** 按时间seek节目 */
        const val SEEK_MODE_TIME = 1
        /** 用于p2p的seek节目 */
        const val SEEK_MODE_RESUME = 2
    }
}
