/*
 * Reports playback analytics for view models that are VodViewModel through two channels: a JSON
 * object handed to the inherited report methods, and a key/value map posted on the EventBus
 * default instance as a PlayerOperationEvent. startPlay and stopPlay go ahead only when the
 * inherited validity checks pass. startPlay records the playback position as the start of the
 * segment, and each seek raises a counter. stopPlay computes the elapsed seconds, sends both
 * reports, then clears the segment state. Errors are mapped to a short reason string and reported
 * even when the full JSON object cannot be built.
 */
package com.galmevel.module_page.player.statistics

import android.util.Log
import com.galmevel.module_page.utils.EventType
import com.galmevel.module_page.utils.PlayerOperationEvent
import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.vod.VodViewModel
import com.galmevel.module_player.vod.VodViewModelError
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class VodStatistics : Statistics() {

  val TAG = "VodStatistics"
  /**
   * Counts seeks for this instance and is sent with every seek and stop event; stopPlay does not
   * reset it.
   */
  var seekCount = 0
  /**
   * Playback position taken when a start is reported, sent as start_time on stop, and set back to
   * 0 afterwards.
   */
  var startTimeOfThisEpg = 0L

  override fun startPlay(dataViewModel: MediaViewModel, player: Any?) {
    if (dataViewModel is VodViewModel) {
      if (!isValidStartEvent()) {
        Log.i(TAG, "startPlay invalid start Event ${isValidStartEvent()}")
        return
      }
      super.startPlay(dataViewModel, player)
      val dataRangerJsonObject = buildDataRangerJsonObject(dataViewModel)
      // A null object means a JSONException occurred, and then none of the start report, the
      // EventBus event or startTimeOfThisEpg is produced.
      if (dataRangerJsonObject != null) {
        reportStartPlay(dataRangerJsonObject)

        val map = makePlayerAnalysicsMap(dataViewModel)
        EventBus.getDefault().post(PlayerOperationEvent(EventType.Start, map))
        startTimeOfThisEpg = dataViewModel.currentPosition
      }
    }
  }

  override fun seek(dataViewModel: MediaViewModel, seekTime: MediaViewModel.SeekTime) {
    if (dataViewModel !is VodViewModel) return
    Log.i(TAG, "seek seekTime:$seekTime")
    seekCount++
    val map = makePlayerAnalysicsMap(dataViewModel)
      .apply {
        put("skip_count", seekCount)
        put("seek_time", seekTime.getSeekMillis())
        put("duration", calcDurationOfThisProgram())
      }
    configStartAtTime(map)

    EventBus.getDefault().post(PlayerOperationEvent(EventType.Seek, map))
  }

  override fun stopPlay(dataViewModel: MediaViewModel, player: Any?) {
    if (!isValidStopEvent()) {
      Log.i(TAG, "stopPlay invalid stop event")
      return
    }
    if (dataViewModel !is VodViewModel) return
    val stopTime = System.currentTimeMillis()
    // Wall-clock time in whole seconds since the inherited startTime; for example 95,500 ms gives
    // 95, because Long division truncates.
    val lenght = (stopTime - startTime) / 1000
    val dataRangerJsonObject = buildDataRangerJsonObject(dataViewModel)
    if (dataRangerJsonObject != null) {
      dataRangerJsonObject.put("lenght", lenght)
      reportStopPlay(dataRangerJsonObject)

      val map = makePlayerAnalysicsMap(dataViewModel)
        .apply {
          put("skip_count", this@VodStatistics.seekCount)
          put("duration", calcDurationOfThisProgram())
        }
      configStartAtTime(map)
      configStopAtTime(map)
      // These are playback positions from the view model, unlike the wall-clock seconds in the
      // JSON report.
      map.apply {
        put("start_time", startTimeOfThisEpg)
        put("end_time", dataViewModel.currentPosition)
      }

      EventBus.getDefault().post(PlayerOperationEvent(EventType.Stop, map))

      // 清零，等待下次playevent calculate
      startTime = 0L
      durationOfThisProgram = 0L
      startTimeOfThisEpg = 0L
    }
  }

  override fun occurredError(dataViewModel: MediaViewModel, error: Throwable) {
    Log.i(TAG, "occurredError error:$error")
    if (dataViewModel !is VodViewModel) return
    val errorMsg = when (error) {
      is VodViewModelError.FetchDataFailed -> "FetchDataFailed"
      is VodViewModelError.NoAvailablePlayUrl -> "NoSourceUrl"
      is VodViewModelError.EpgNoeExist -> "EpgNotExist"
      is VodViewModelError.BlockedEpg -> "EpgIsBlocked"
      is VodViewModelError.StartP2pFailed -> "StartP2pFailed"
      else -> "unknow"
    }
    // If the full object fails to build, a reduced object with three keys is used; if even that
    // throws, the catch returns from occurredError and nothing is reported.
    val dataRangerJsonObject = buildDataRangerJsonObject(dataViewModel) ?: let {
      val jsonObj = JSONObject()
      val placeHolder = "be_null"
      try {
        jsonObj.put("videotype", dataViewModel.sourceId)
        jsonObj.put("pagename", pageName ?: placeHolder)
        jsonObj.put("postion", position ?: placeHolder)
      } catch (ignore: Exception) {
        return@occurredError
      }
      jsonObj
    }
    dataRangerJsonObject.put("reason", errorMsg)
    reportErrorEvent(dataRangerJsonObject)
  }

  private fun buildDataRangerJsonObject(dataViewModel: VodViewModel): JSONObject? {
    val pageName = this.pageName ?: "be_null"
    val position = this.position ?: "be_null"
    val vodTitle = dataViewModel.vodInfo?.title ?: "be_null"
    val episodeTitle = dataViewModel.currentEpisode?.title ?: "be_null"
    val user_level = dataViewModel.vodInfo?.blackStatus ?: "be_null"
    // "s" only when inCrLevel is exactly true; false or a missing vodInfo gives "a".
    val content_level = if (dataViewModel.vodInfo?.inCrLevel == true) "s" else "a"
    val jsonObj = JSONObject()
    // Any JSONException from put turns into null, which stopPlay and startPlay treat as skip and
    // occurredError replaces with a fallback.
    return try {
      jsonObj.put("provider", "be_null")
      jsonObj.put("videotype", dataViewModel.sourceId)
      jsonObj.put("pagename", pageName)
      jsonObj.put("postion", position)
      jsonObj.put("mediaPlayer", "ijkplayer")
      jsonObj.put("series", vodTitle)
      jsonObj.put("episode", episodeTitle)
      jsonObj.put("user_level", user_level)
      jsonObj.put("content_level", content_level)
      jsonObj
    } catch (exception: JSONException) {
      null
    }
  }
}

/**
 * Builds the EventBus payload shared by start, seek and stop; a missing provider gives quality 0
 * and url "", and show_id is left out when there is no episode id.
 */
fun VodStatistics.makePlayerAnalysicsMap(dataViewModel: VodViewModel): HashMap<String, Any> {
  return hashMapOf<String, Any>().apply {
    put("p2p", false)
    put("quality", dataViewModel.currentProvider?.quality ?: 0)
    put("content_type", dataViewModel.sourceId)
    put("content_id", dataViewModel.vodId)
    put("content_title", dataViewModel.vodInfo?.title ?: "")
    put("url", dataViewModel.currentProvider?.url ?: "")
    dataViewModel.currentEpisode?.id?.let { put("show_id", it) }
  }
}
