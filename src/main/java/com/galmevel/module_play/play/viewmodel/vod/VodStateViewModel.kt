/*
 * Turns each VOD progress tick into timeline LiveData over a window from 0 to total, and mirrors
 * the position into ChannelManager.lastSwitchTime.
 */
package com.galmevel.module_play.play.viewmodel.vod

import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel

class VodStateViewModel : MediaStateViewModel() {

    fun updateVodState(time: Long, total: Long) {
        ChannelManager.lastSwitchTime = time

        elapsedMillis.value = (elapsedMillis.value ?: 0L).plus(500L)
        sinceLastUpdate.value = System.currentTimeMillis() - lastUpdateTime
        playedDuration = playedDuration.plus(500L)

        startTime.value = 0L
        endTime.value = total
        duration.value = total
        // With total 120000, time 125000 gives 120000 and time -5 gives 0; a negative total gives
        // 0.
        position.value = time.coerceAtMost(total).coerceAtLeast(0L)
        ChannelManager.lastSwitchTime = position.value ?: 0L
    }
}
