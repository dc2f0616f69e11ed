/*
 * Callbacks a drawer panel fires when the user acts: catch-up, reservation, channel, clarity,
 * speed, ratio and episode changes.
 */
package com.galmevel.module_page.ui.panel

import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.bean.VodBean
import io.reactivex.rxjava3.core.Observable

interface PanelOperateListener {
    // 回看
    fun onEpgPlayBack(epg: EpgBean) {
    }

    /**
     * Only reservation and clarity have no default body; the reservation result may be null.
     */
    fun onEpgReserve(epg: EpgBean): Observable<Boolean>?

    fun onChannelSwitch(channel: PlayChannelItem) {

    }

    fun onClarityChange(clarity: Int)
    fun onPlaySpeedChange(speed: Float) {

    }

    fun onScreenRatioSwitch(ratio: String) {

    }

    fun onVideoSwitch(episode: VodBean.EpisodeBean) {

    }
}
