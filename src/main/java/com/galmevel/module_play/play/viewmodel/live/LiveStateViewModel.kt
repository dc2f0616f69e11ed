/*
 * Turns each progress tick of a live or review stream into timeline LiveData. The programme window
 * comes from the EPG entry for normal play and from the review entry otherwise, and the current
 * time is also stored in ChannelManager.lastSwitchTime.
 */
package com.galmevel.module_play.play.viewmodel.live

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.ReviewBean
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.viewmodel.base.MediaStateViewModel
import com.selnofen.sdk.player.PlayerFrom

class LiveStateViewModel : MediaStateViewModel() {

    fun updateEpgState(epg: EpgBean?, review: ReviewBean?, playFrom: PlayerFrom, currentTime: Long) {
        ChannelManager.lastSwitchTime = currentTime

        // The counters advance by a fixed 500 per call even when the bean below is null and the
        // method returns early.
        elapsedMillis.value = (elapsedMillis.value ?: 0L).plus(500L)
        sinceLastUpdate.value = System.currentTimeMillis() - lastUpdateTime
        playedDuration = playedDuration.plus(500L)
        if (playFrom == PlayerFrom.NORMAL) {
            epg ?: return
            startTime.value = epg.startTimeMills
            endTime.value = epg.endTimeMills
            position.value = currentTime
            ChannelManager.lastSwitchTime = currentTime
            // For an entry from 1000 to 4000, duration is 3000 and position is the raw
            // currentTime.
            duration.value = epg.endTimeMills - epg.startTimeMills
        } else {
            review ?: return
            startTime.value = review.epg_start_mills
            endTime.value = review.epg_end_mills
            position.value = currentTime
            ChannelManager.lastSwitchTime = currentTime
            duration.value = (review.epg_end_mills - review.epg_start_mills)
        }
    }

    fun onSeek(time: Long, position: Long) {
        ChannelManager.lastSwitchTime = time
    }
}
