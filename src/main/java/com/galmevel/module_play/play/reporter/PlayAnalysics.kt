/*
 * Tracks one playback session in singleton state (server-time stamps, skip count, duration, CDN
 * host) and turns player callbacks into analytics events sent through AnalyticsManager, some also
 * to BaseUserAnalysis. The expected order is setChannelInfo, then onPlaySuccess or onPlayFailure
 * to stamp requestTime (failure sends play_error), then onPlayStarted to stamp playStartTime.
 * After that, reportPlayStart sends latency once P2P stats supply the CDN host. reportSkip and
 * setDurationAndEndTime feed the totals that reportPlayStop sends and then clears. The *Data
 * methods instead take maps built elsewhere, tag them with the event name and op_path, and forward
 * them.
 */
package com.galmevel.module_play.play.reporter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.galmevel.common.BaseApplication
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.analysis_and_report.v3.AnalyticsManager
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_play.play.constants.ChannelManager
import com.norleria.sdk.P2PModule
import com.selnofen.sdk.base.types.ChannelInfo
import com.selnofen.sdk.base.utils.PhoNetInfo
import com.selnofen.sdk.base.utils.ShareUtils

import org.json.JSONObject

object PlayAnalysics {

    private var appContext: Context

    private var channelInfo: ChannelInfo? = null

    private var startTime: Long = 0
    private var endTime: Long = 0
    private var duration: Long = 0
    /**
     * playStartTime and the stamps below hold getServerTime values in milliseconds. A
     * playStartTime of 0 means playback has not started.
     */
    private var playStartTime: Long = 0 //开始播放时间

    private var stopTime: Long = 0   //停止播放时间
    private var requestTime: Long = 0   // 命令返回时间（服务器返回链接的时间）
    private var skipCount = 0 // 跳转的次数
    private var lastCheckTime: Long = 0
    var seekOffset = 0L
    private var started = false // reportPlayStart 时设置成true，reportPlayStop 时设置成false

    init {
        appContext = BaseApplication.getAppContext()
    }

    /**
     * Replaced on each reportPlayStart callback with the resolved host. Every later event reads it
     * through cdnOrEmpty.
     */
    var cdn: String? = ""

    private val cdnOrEmpty get() = cdn ?: ""

    fun setChannelInfo(channel: ChannelInfo?) {
        this.channelInfo = channel
    }

    /*
    * 服务器时间 = 本地时间 + 校验的时间（extra_time）
    * */
    fun getServerTime(): Long {
        // The offset is re-read from shared storage on every call and defaults to 0, which gives
        // the plain local clock. For example, a local time of 1,000,000 with an offset of -500
        // returns 999,500.
        val extra = ShareUtils.getValue(appContext, "Long", "extra_time", 0L) as Long
        return System.currentTimeMillis() + extra
    }

    /**
     * 播放结果：成功 / 失败
     */
    var successCode: String = "1"
        private set
    var failCode: String = "0"
        private set

    /**
     * Both onPlaySuccess and onPlayFailure route here. Every call re-stamps requestTime, and any
     * code other than successCode also sends a play_error event.
     */
    fun onPlayResult(code: String) {
        requestTime = getServerTime()
        if (successCode != code) {
            reportPlayError()
        }
    }

    /**
     * 获取请求结果的地址
     */
    private fun resolveHost(url: String): String {
        // With a JSON string, the host comes from the domain URL of the first "cdns" entry if that
        // array exists, otherwise from the "cdn" string as is. Any parse error, including a
        // missing first entry, gives "". With an empty string, the host of
        // ChannelManager.currentUrl is used, but only for a playType 1 channel that is not P2P.
        var host: String? = null
        if (!TextUtils.isEmpty(url)) {
            try {
                val jsonObject = JSONObject(url)
                host = if (jsonObject.optJSONArray("cdns") != null) {
                    Uri.parse(jsonObject.optJSONArray("cdns").optJSONObject(0).optString("domain")).host
                } else {
                    jsonObject.optString("cdn")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                host = ""
            }

        } else if (channelInfo != null && channelInfo!!.playType == 1 && (channelInfo == null || channelInfo!!.isP2p != 1)) {
            val currentUrl = ChannelManager.currentUrl
            if (!TextUtils.isEmpty(currentUrl)) {
                host = Uri.parse(currentUrl).host
            }
        }

        return host ?: ""
    }

    /**
     * Zeroing playStartTime makes a later reportPlayStop send nothing until onPlayStarted runs
     * again.
     */
    fun resetCounters() {
        skipCount = 0
        playStartTime = 0
    }

    fun reportProgress(seekTime: Long, player: Int, background: Boolean) {

        val params = buildParams()

        // The seek time in milliseconds becomes whole seconds: 90,500 ms gives "90".
        params.put("taget_time", "${seekTime / 1000L}")

        if (background) {
            params.put("background", "1")
        } else {
            params.put("background", "0")
        }

        putProvider(params, player)
    }

    /**
     * Player codes 1, 2, 6 and 7 map to named providers. Every other code, such as 3, 4 or 5, is
     * labelled as ijk.
     */
    private fun putProvider(params: HashMap<String, String>, player: Int) {
        when (player) {
            1 -> {
                params.put("provider", "rmhd")
                params.put("media_player", "realplayer")
            }
            2 -> {
                params.put("provider", "pptv")
                params.put("media_player", "pptvplayer")
            }
            6 -> {
                params.put("provider", "aiqiyi")
                params.put("media_player", "aiqiyiplayer")
            }
            7 -> {
                params.put("provider", "mgtv")
                params.put("media_player", "mgtvplayer")
            }
            else -> {
                params.put("provider", "ijk")
                params.put("media_player", "ijkplayer")
            }
        }
    }

    /**
     * 播放成功
     */
    fun onPlaySuccess(beginPlayTime: Long) {
        // The caller's begin time is kept and sent as start_time, in seconds, by reportPlayStop.
        startTime = beginPlayTime
        onPlayResult(successCode)
    }

    fun onPlayFailure(player: Int, errorCode: Int) {
        onPlayResult(failCode)
    }

    fun onPlayStarted(bufferingBegin: Int, videoOffset: Int) {
        // The arguments are ignored. This stamp sets the latency base and serves as the "has
        // played" mark that reportPlayStop checks.
        playStartTime = getServerTime()
    }

    /**
     * Millisecond EPG bounds become seconds. A null epg adds nothing.
     */
    private fun putEpgInfo(params: HashMap<String, Any>, epg: EpgBean?) {
        epg?.let {
            params.put("playepg_startime", it.startTimeMills / 1000L)
            params.put("playepg_endtime", it.endTimeMills / 1000L)
            params.put("playepg_title", it.title ?: "")
        }
    }

    fun reportPlayStart(epg: EpgBean? = null) {
        started = true
        val params = AnalyticsManager.getInstance().buildParams(channelInfo)
        params.put("event", "play_start")
        // Latency is playStartTime minus requestTime; for example, 5,200 − 5,000 gives 200 ms.
        params.put("latency", playStartTime - requestTime)
        putEpgInfo(params, epg)
        // Sending waits for the P2P stat callback, because the CDN host is resolved from its data.
        // A null result is treated as empty, which falls back to the current URL.
        P2PModule.getInstance().getStat(P2PModule.OnGetStatListener { data ->
            cdn = resolveHost(data ?: "")
            params.put("cdn", cdnOrEmpty)
            AnalyticsManager.getInstance().report(params)
        })
    }

    fun reportPlayStop(epg: EpgBean? = null) {
        // Sets the "stopped_at" value in seconds. "end_time" and "duration" are sent exactly as
        // stored by setDurationAndEndTime.
        stopTime = getServerTime()
        val params = AnalyticsManager.getInstance().buildParams(channelInfo)
        params.put("event", "play_stop")
        params.put("started_at", playStartTime / 1000L)
        params.put("stopped_at", stopTime / 1000L)
        params.put("duration", duration)
        params.put("skip_count", skipCount)
        params.put("start_time", startTime / 1000L)
        params.put("end_time", endTime)
        params.put("cdn", cdnOrEmpty)
        // 只有播放过，才报打点
        if (playStartTime != 0L) {
            putEpgInfo(params, epg)
            AnalyticsManager.getInstance().report(params)
            resetCounters()
        }
        // These fields are cleared whether or not an event was sent. startTime and cdn carry over
        // to the next session.
        started = false
        skipCount = 0
        duration = 0L
        endTime = 0L
    }

    private fun reportPlayError() {
        val params = AnalyticsManager.getInstance().buildParams(channelInfo)
        params.put("event", "play_error")
        // The subtraction runs the opposite way from play_start: requestTime minus playStartTime.
        params.put("latency", requestTime - playStartTime)
        params.put("cdn", cdnOrEmpty)
        AnalyticsManager.getInstance().report(params)
    }

    fun reportEpgSwitch(playEpg: EpgBean?, curEpg: EpgBean?, duration: Long?) {
        // If any argument is null, nothing is sent.
        if (playEpg == null || curEpg == null || duration == null) {
            return
        }
        val params = AnalyticsManager.getInstance().buildParams(channelInfo)
        params.put("event", "play_epg")
        params.put("playepg_startime", playEpg.startTimeMills / 1000L)
        params.put("playepg_endtime", playEpg.endTimeMills / 1000L)
        params.put("playepg_title", playEpg.title ?: "")
        params.put("curepg_startime", curEpg.startTimeMills / 1000L)
        params.put("curepg_endtime", curEpg.endTimeMills / 1000L)
        params.put("curepg_title", curEpg.title ?: "")
        // The millisecond duration is sent as seconds.
        params.put("duration", duration / 1000L)
        params.put("started_at", getServerTime() / 1000L)
        params.put("cdn", cdnOrEmpty)
        putEpgInfo(params, playEpg)
        AnalyticsManager.getInstance().report(params)
    }

    fun reportSkip(from: Long?, to: Long?, epg: EpgBean?) {
        // The count rises before the null checks, so a skip without positions still adds to the
        // skip_count sent by play_stop and later skips.
        skipCount++
        from ?: return
        to ?: return
        val params = AnalyticsManager.getInstance().buildParams(channelInfo)
        params.put("event", "play_skip")
        // The "from" position, in seconds, is sent under the "duration" key.
        params.put("duration", from / 1000L)
        params.put("seek_time", to / 1000L)
        params.put("started_at", playStartTime / 1000L)
        params.put("skip_count", skipCount)
        epg?.apply {
            params.put("playepg_startime", startTimeMills / 1000L)
            params.put("playepg_endtime", endTimeMills / 1000L)
            params.put("playepg_title", title ?: "")
        }
        params.put("cdn", cdnOrEmpty)
        AnalyticsManager.getInstance().report(params)
        // A second record goes to BaseUserAnalysis with type 3. If a cast fails, the exception is
        // swallowed and the record is still sent with the fields filled so far. The title takes
        // the form "contentTitle:epgStartSeconds", for example "News:3600".
        val data = UserAnalysisAData();
        try {
            data.paly_skip_count = skipCount
            data.content_id = params.get("content_id") as Int
            data.content_type = params.get("content_type") as Int
            data.content_title = (params.get("content_title") as? String ?: "") + ":" + (params.get("playepg_startime")?.toString() ?: "")
            data.epg_start = (params.get("playepg_startime") as? Long)?.toInt() ?: 0
            data.epg_end = (params.get("playepg_endtime") as? Long)?.toInt() ?: 0
            data.epg_title = params.get("playepg_title") as? String ?: ""

        } catch (e: java.lang.Exception) {
        }
        BaseUserAnalysis.report(3, data)
    }

    fun setDurationAndEndTime(duration: Long?, endTime: Long?) {
        // A null argument leaves the stored value unchanged.
        duration?.let { this.duration = it }
        endTime?.let { this.endTime = it }
    }


    /**
     * 上报播放开始 ， 统计播放次数
     */
    fun reportStartData(params: HashMap<String, Any>) {

        params.put("event", "play_start")
        params.put("wifi", PhoNetInfo.isWifiConnected(appContext))
        params.put("installation_id", SharedPreferencesUtil.getInstallationId())
        params.put("op_path", BaseUserAnalysis.getAnalysisId() ?: "")

        AnalyticsManager.getInstance().report(params)
        BaseUserAnalysis.report(1, buildAnalysisData(params))
    }

    /**
     * 上报播放停止
     */
    fun reportStopData(params: HashMap<String, Any>) {

        params.put("event", "play_stop")
        params.put("op_path", BaseUserAnalysis.getAnalysisId() ?: "")
        AnalyticsManager.getInstance().report(params)
    }

    /**
     * 上报播放出错
     */
    fun reportErrorData(params: HashMap<String, Any>) {

        params.put("event", "play_error")
        params.put("op_path", BaseUserAnalysis.getAnalysisId() ?: "")
        AnalyticsManager.getInstance().report(params)
    }

    /**
     * 上报播放EPG切换数据 ， 统计 切换epg次数（这个数据可用做时移次数）
     */
    fun reportEpgData(params: HashMap<String, Any>) {

        params.put("event", "play_epg")
        params.put("op_path", BaseUserAnalysis.getAnalysisId() ?: "")
        AnalyticsManager.getInstance().report(params)
        BaseUserAnalysis.report(1, buildAnalysisData(params, true))
    }

    /**
     * 上报播放快进快退 ， 统计 快进快退次数
     */
    fun reportSkipData(params: HashMap<String, Any>) {

        params.put("event", "play_skip")
        params.put("op_path", BaseUserAnalysis.getAnalysisId() ?: "")
        AnalyticsManager.getInstance().report(params)
        BaseUserAnalysis.report(3, buildAnalysisData(params))
    }

    /**
     * 打点数据统计 框架
     */
    private fun buildAnalysisData(params: HashMap<String, Any>, isEpg: Boolean = false): UserAnalysisAData {

        val data = UserAnalysisAData()
        try {
            val content_title = params.get("content_title") as? String ?: ""
            val playepg_title = (if (isEpg) params.get("curepg_title") else params.get("playepg_title")) as? String ?: ""
            val playepg_startime = (if (isEpg) params.get("curepg_startime") else params.get("playepg_startime")) as? Long
            val playepg_startime_value = playepg_startime?.toInt() ?: 0
            val curepg_endtime = (if (isEpg) params.get("curepg_endtime") else params.get("playepg_endtime")) as? Long
            val playepg_endtime_value: Int = curepg_endtime?.toInt() ?: 0

            data.paly_skip_count = skipCount
            data.content_id = (params.get("content_id") as Long).toInt()
            data.content_type = params.get("content_type") as Int
            data.content_title = content_title + ":" + playepg_title
            data.epg_start = playepg_startime_value
            data.epg_end = playepg_endtime_value
            data.epg_title = playepg_title
        } catch (e: java.lang.Exception) {
        }
        Log.w("playReportEvent", "analysisAData: ${data}")
        return data
    }

    /**
     * These lifecycle hooks have empty bodies, so calling them changes no state.
     */
    fun onPlayerChanged(newPlayer: Int) {
    }

    fun reportEvent(what: String, extra: String) {
    }

    fun onPrepared() {
    }

    fun onPause() {
    }

    fun onDestroy() {
    }

    /**
     * Works like ExternalAnalysisManager's builder, except that "url" is added only when videoUrl
     * is non-null.
     */
    private  fun buildParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            channelInfo?.run {
                params.put("videoid", videoId.toString())
                params.put("videoname", videoName)
                params.put("videotype", playType.toString())
                params.put("videoflag", videoFlag)
                params.put("showid", showId.toString())
                params.put("showname", showName)
                if (videoUrl != null) {
                    params.put("url", videoUrl)
                }
                params.put("vip", if (isVipOnly) "1" else "0")
            }

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return params
    }

}
