/*
 * Holds the playback timeline and UI state of a player as LiveData for the live and VOD
 * subclasses, which fill the time values on each progress update. reset() returns the media, draw
 * and operation states to their start values and restarts elapsed-time tracking.
 */
package com.galmevel.module_play.play.viewmodel.base

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

abstract class MediaStateViewModel : ViewModel() {
    val startTime = MutableLiveData<Long>()
    val endTime = MutableLiveData<Long>()
    val bufferedTime = MutableLiveData<Long>()
    val position = MutableLiveData<Long>()
    val duration = MutableLiveData<Long>()
    val progressPercent = MutableLiveData<Int>()
    val isSeeking = MutableLiveData<Boolean>()
    /** True once the pre-roll is over (or there is none): playback may start. The live screen reads it as isSeeking. */
    val seeking get() = isSeeking
    val isPaused = MutableLiveData<Boolean>()
    val isMuted = MutableLiveData<Boolean>()
    val isBuffering = MutableLiveData<Boolean>()
    val isFullScreen = MutableLiveData<Boolean>()
    val drawState = MutableLiveData<DrawState>()
    val mediaState = MutableLiveData<MediaState>()
    val mediaOperation = MutableLiveData<MediaOperation>()

    /** 累计播放时间 */
    val elapsedMillis = MutableLiveData<Long>()
    val sinceLastUpdate = MutableLiveData<Long>()

    var lastUpdateTime: Long = System.currentTimeMillis()
    var isPlaying: Boolean = false
    /**
     * 重置状态
     */
    fun reset() {
        // Does not touch position, duration, playedDuration or isPlaying, so playedDuration keeps
        // growing across resets.
        mediaState.value = MediaState.IDLE
        lastUpdateTime = System.currentTimeMillis()
        elapsedMillis.value = 0L
        drawState.value = DrawState.CLOSE
        isSeeking.value = null
        progressPercent.value = null
        mediaOperation.value = MediaOperation.PAUSE
    }

    var playedDuration = 0L
}
