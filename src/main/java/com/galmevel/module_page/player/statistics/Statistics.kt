/*
 * Base class for playback analytics, holding the state and event posting shared by the concrete
 * statistics classes. startTime is both a flag and a timestamp: zero means no play is in progress,
 * and startPlay sets it to the current millisecond clock. isValidStartEvent and isValidStopEvent
 * read startTime so subclasses can drop repeated starts or stops without a start. The report
 * methods wrap a JSON payload in a PlayerBusEvent with a fixed name and post it on the default
 * EventBus.
 */
package com.galmevel.module_page.player.statistics

import com.galmevel.module_page.player.event.PlayerBusEvent
import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.vod.VodViewModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

abstract class Statistics {
    var position: String? = null
    var pageName: String? = null
    //此条播放起点
    var startTime = 0L

    //这个节目已经播放的时长
    protected var durationOfThisProgram = 0L

    open fun startPlay(dataViewModel: MediaViewModel, o: Any? = null) {
        startTime = System.currentTimeMillis()
    }

    open fun occurredError(dataViewModel: MediaViewModel, error: Throwable){

    }

    open fun stopPlay(dataViewModel: MediaViewModel, o: Any? = null) {

    }

    open fun seek(dataViewModel: MediaViewModel, seekTime: MediaViewModel.SeekTime){

    }

    /**
     * Adds milliseconds of playback; subclasses clear the total when a programme ends or changes.
     */
    fun incrementDurationOfProgram(millionSeconds: Long) {
        durationOfThisProgram += millionSeconds
    }

    /**
     * Integer division truncates, so 2,999 ms reports as 2 seconds.
     */
    fun calcDurationOfThisProgram(): Long {
        return durationOfThisProgram.div(1000)
    }

    fun isValidStartEvent(): Boolean {
        return startTime == 0L
    }

    fun isValidStopEvent(): Boolean {
        return startTime > 0L
    }

    private fun reportEvent(eventName: String, json: JSONObject) {
        EventBus.getDefault().post(PlayerBusEvent(eventName, json))
    }

    fun reportStartPlay(json: JSONObject) {
        reportEvent("start_play", json)
    }

    fun reportStopPlay(json: JSONObject){
        reportEvent("player_stop", json)
    }

    fun reportErrorEvent(json: JSONObject) {
        reportEvent("play_error", json)
    }
}

/**
 * Picks the subclass by view model type and returns null for any other type.
 */
fun createStatistics(vm: MediaViewModel):Statistics? {
    val statisitic = when (vm) {
        is VodViewModel -> VodStatistics()
        is LiveViewModel -> LiveStatistics()
        else -> null
    }
    return statisitic
}

/**
 * Converts to seconds; this gives 0 when no play has started.
 */
fun Statistics.configStartAtTime(map: HashMap<String, Any>){
    map["started_at"] = startTime / 1000
}

fun Statistics.configStopAtTime(map: HashMap<String, Any>) {
    map["stopped_at"] = System.currentTimeMillis() / 1000
}
