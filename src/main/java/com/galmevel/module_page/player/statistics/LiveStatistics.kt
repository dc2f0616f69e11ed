/*
 * Turns live-playback lifecycle calls into analytics events posted on the default EventBus. Each
 * handler returns early unless the view model is a LiveViewModel. It then builds a map of channel
 * and programme fields and posts it as a PlayerOperationEvent; start, stop and error also send a
 * JSON payload through the base class report methods. Start and stop are gated by the inherited
 * startTime: start runs only when it is zero, stop only when it is positive, and a successful stop
 * resets it to zero, so a stop must come between two reported starts. seekCount,
 * startTimeOfThisEpg and durationOfThisProgram hold per-programme state that is cleared when the
 * programme changes.
 */
package com.galmevel.module_page.player.statistics

import android.util.Log
import com.galmevel.module_page.utils.EventType
import com.galmevel.module_page.utils.PlayerOperationEvent
import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.live.LiveViewModelError
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LiveStatistics : Statistics() {
    val TAG = "LiveStatistics"
    /**
     * Cleared only by onEpgChanged, so stopPlay reports every seek since the last programme
     * change, even across several start and stop pairs.
     */
    var seekCount = 0

    //这个节目播放起点
    var startTimeOfThisEpg = 0L

    override fun startPlay(dataViewModel: MediaViewModel, o: Any?) {
        if (dataViewModel !is LiveViewModel) return

        // This check must run before super.startPlay sets startTime; a second start without a stop
        // in between is dropped here.
        if (!isValidStartEvent()) {
            Log.i(TAG, "startPlay invalid start Event ${isValidStartEvent()}")
            return
        }
        Log.i(TAG, "startPlay")
        super.startPlay(dataViewModel, o)
        // A null result (no channel or stream) skips all reporting, but startTime is already set
        // by this point.
        val json = buildDataRangerJsonObject(dataViewModel, o as? EpgBean)
        json?.let {
            reportStartPlay(it)
            val map = makePlayerAnalysicsMap(dataViewModel)
            configPlayEpg(map, dataViewModel.currentEpg)
            val event = PlayerOperationEvent(EventType.Start, map)
            EventBus.getDefault().post(event)
            // Marks where this programme's playback began; stopPlay sends it as start_time and
            // onEpgChanged moves it forward.
            startTimeOfThisEpg = dataViewModel.currentPosition
        }
    }

    override fun stopPlay(dataViewModel: MediaViewModel, o: Any?) {
        if (!isValidStopEvent()) {
            Log.i(TAG, "stopPlay invalid stop event")
            return
        }
        if (dataViewModel !is LiveViewModel) return
        Log.i(TAG, "stopPlay")
        // Whole seconds since startPlay, truncated: a start at 1,000,000 ms and a stop at
        // 1,125,400 ms gives 125.
        val secondsOfPlayerLength = (System.currentTimeMillis() - startTime) / 1000
        val json = buildDataRangerJsonObject(dataViewModel, o as? EpgBean)
        json?.let {
            it.put("lenght", secondsOfPlayerLength)
            reportStopPlay(it)
            val map = makePlayerAnalysicsMap(dataViewModel)
            configPlayEpg(map, dataViewModel.currentEpg)
            map["skip_count"] = seekCount
            // Seconds accumulated through incrementDurationOfProgram since the last reset.
            map["duration"] = calcDurationOfThisProgram()
            configStartAtTime(map)
            configStopAtTime(map)
            map["start_time"] = startTimeOfThisEpg
            map["end_time"] = dataViewModel.currentPosition
            val event = PlayerOperationEvent(EventType.Stop, map)
            EventBus.getDefault().post(event)
            // These resets happen only inside let, so when the JSON cannot be built, startTime
            // stays positive and the next startPlay is ignored.
            startTime = 0
            durationOfThisProgram = 0
            startTimeOfThisEpg = 0
        }
    }

    /**
     * Reports only when both programmes exist, share a streamId and differ in start, meaning a new
     * programme on the same stream. The event carries the old programme's duration, and the
     * counters are reset afterwards.
     */
    fun onEpgChanged(dataViewModel: MediaViewModel, oldEpg: EpgBean?, newEpg: EpgBean?) {
        if (dataViewModel !is LiveViewModel) return
        Log.i(TAG, "onEpgChanged, oldEpg:$oldEpg newEpg:$newEpg")
        if (oldEpg != null && newEpg != null && oldEpg.streamId == newEpg.streamId) {
            if (oldEpg.start != newEpg.start) {
                val map = makePlayerAnalysicsMap(dataViewModel)
                configPlayEpg(map, oldEpg)
                configCurrentEpg(map, newEpg)
                // This uses the current wall-clock time in seconds rather than startTime, because
                // the new programme starts now.
                map["started_at"] = System.currentTimeMillis() / 1000
                map["duration"] = calcDurationOfThisProgram()
                val event = PlayerOperationEvent(EventType.EpgChanged, map)
                EventBus.getDefault().post(event)
                seekCount = 0
                startTimeOfThisEpg = dataViewModel.currentPosition
                durationOfThisProgram = 0
            }
        }
    }

    override fun seek(dataViewModel: MediaViewModel, seekTime: MediaViewModel.SeekTime) {
        if (dataViewModel !is LiveViewModel) return
        Log.i(TAG, "seek seekTime:$seekTime")
        // The counter goes up before the map is built, so the first seek reports skip_count 1.
        seekCount++
        val map = makePlayerAnalysicsMap(dataViewModel)
        configPlayEpg(map, dataViewModel.currentEpg)
        map["skip_count"] = seekCount
        map["seek_time"] = seekTime.getSeekMillis()
        map["duration"] = calcDurationOfThisProgram()
        configStartAtTime(map)
        val event = PlayerOperationEvent(EventType.Seek, map)
        EventBus.getDefault().post(event)
    }

    override fun occurredError(dataViewModel: MediaViewModel, error: Throwable) {
        Log.i(TAG, "occurredError error:$error")
        if (dataViewModel !is LiveViewModel) return
        val reason = convertToErrorReason(error)
        var json = buildDataRangerJsonObject(dataViewModel, null)
        // Falls back to a minimal payload when there is no channel or stream, so errors are still
        // reported.
        json = json ?: JSONObject().also {
            try {
                val belit = "be_null"
                it.put("videotype", dataViewModel.streamIndex)
                it.put("pagename", pageName ?: belit)
                it.put("postion", position ?: belit)
            } catch (e: Exception) {
                // This returns from occurredError itself, because the also lambda is inline, so no
                // error event is posted.
                return
            }
        }
        json.put("reason", reason)
        reportErrorEvent(json!!)
    }

    /**
     * Any throwable that is not one of the listed LiveViewModelError cases becomes "unknow".
     */
    private fun convertToErrorReason(e: Throwable): String {
        if (e !is LiveViewModelError) {
            return "unknow"
        }
        return when (e) {
            is LiveViewModelError.FetchDataFailed -> "FetchDataFailed"
            is LiveViewModelError.NoAvailablePlayUrl -> "NoSourceUrl"
            is LiveViewModelError.EpgNoeExist -> "EpgNotExist"
            is LiveViewModelError.BlockedEpg -> "EpgIsBlocked"
            is LiveViewModelError.StartP2pFailed -> "StartP2pFailed"
            is LiveViewModelError.FetchP2pUrlFailed -> "FetchP2pUrlFailed"
            else -> "unknow"
        }
    }

    /**
     * Returns null when there is no current channel or stream, or when a put throws. Provider id 7
     * selects "RealPlayer" and any other provider, or none, selects "ijkplayer". The title comes
     * from the given epg, then the current epg, then an empty string. content_level is "s" only
     * when inCrLevel is exactly true, so null counts as "a".
     */
    private fun buildDataRangerJsonObject(dataViewModel: LiveViewModel, epg: EpgBean?): JSONObject? {
        val channelBean = dataViewModel.currentChannel ?: return null
        val streamBean = channelBean.stream ?: return null
        val provider = dataViewModel.currentProvider
        val playerName = if (provider?.providerId == 7) "RealPlayer" else "ijkplayer"
        val epgTitle = epg?.title ?: dataViewModel.currentEpg?.title ?: ""
        val blackStatus = streamBean.blackStatus
        val contentLevel = if (streamBean.inCrLevel == true) "s" else "a"
        val channelName = streamBean.title ?: ""
        val json = JSONObject()
        try {
            val videoname = channelName
            val showname = epgTitle  //showName
            json.put("videotype", dataViewModel.streamIndex)
            json.put("pagename", pageName ?: "be_null")
            json.put("mediaPlayer", playerName)  //mediaPlayer
            json.put("videoName",videoname)
            json.put("showName",showname)
            json.put("user_level", blackStatus)
            json.put("content_level", contentLevel)
            json.put("postion", position ?: "be_null")
            return json
        } catch (e: Exception) {
            return null
        }
    }
}

/**
 * p2p is always true, and quality is 0 when there is no provider.
 */
fun LiveStatistics.makePlayerAnalysicsMap(dataViewModel: LiveViewModel): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    map["p2p"] = true
    val provider = dataViewModel.currentProvider
    map["quality"] = provider?.quality ?: 0
    map["content_type"] = dataViewModel.streamIndex
    map["content_id"] = dataViewModel.channelId
    val streamBean = dataViewModel.currentChannel?.stream
    val title = streamBean?.title ?: ""
    map["content_title"] = title
    return map
}

/**
 * Fills the playepg_ keys for the programme being played; missing fields become empty strings.
 */
fun configPlayEpg(map: HashMap<String, Any>, epg:EpgBean?){
    map["playepg_endtime"] = epg?.end ?: ""
    map["playepg_startime"] = epg?.start ?: ""
    map["playepg_title"] = epg?.title ?: ""
}

/**
 * Fills the curepg_ keys; onEpgChanged uses it for the programme that has just become current.
 */
fun configCurrentEpg(map: HashMap<String, Any>, epg:EpgBean?){
    map["curepg_endtime"] = epg?.end ?: ""
    map["curepg_startime"] = epg?.start ?: ""
    map["curepg_title"] = epg?.title ?: ""
}
