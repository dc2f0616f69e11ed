/*
 * Turns drawer-panel actions into calls on the media player, mostly through
 * mediaPlayerView.playerHandler, so each action does nothing while no handler is attached. Reading
 * and reservation calls mirror BasePanelDataProvider: live actions cast the view model to
 * LiveViewModel, and episode switching goes through the generic view model.
 */
package com.galmevel.module_page.ui.panel

import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_page.player.controllview.FullScreenControlPanel
import com.galmevel.module_page.player.util.PlayerEventDispatcher
import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.bean.VodBean
import com.galmevel.module_player.live.LiveViewModel
import io.reactivex.rxjava3.core.Observable

class BasePanelOperateListener(val panel: FullScreenControlPanel, private val mediaPlayerView: MediaPlayerView) : PanelOperateListener {

    override fun onClarityChange(clarity: Int) {
        panel.showCurrentClarity(clarity)
        mediaPlayerView.playerHandler?.setVolume(clarity)
    }

    override fun onChannelSwitch(channel: PlayChannelItem) {
        // A channel switch reloads the whole player view by content id and type instead of going
        // through the current view model.
        mediaPlayerView.load(channel.channelContentId, channel.channelContentType)
    }

    override fun onEpgPlayBack(epg: EpgBean) {
        // An EPG without a start value is ignored; otherwise playback seeks to that start.
        epg.start?.apply {
            mediaPlayerView.playerHandler?.seekTo(this)
        }
    }

    override fun onEpgReserve(epg: EpgBean): Observable<Boolean>? {
        // The service name is the title of the current live channel's stream, with an empty-string
        // fallback when not live.
        val serviceName = (mediaPlayerView.playerHandler?.viewModel as? LiveViewModel)?.currentChannel?.stream?.title ?: ""
        // Returns null when no reserve listener is registered, so the caller gets no Observable to
        // subscribe to.
        return PlayerEventDispatcher.epgReserveListener?.reserveEpgReserve(epg, serviceName, serviceName)
    }

    override fun onScreenRatioSwitch(ratio: String) {
        super.onScreenRatioSwitch(ratio)
    }

    override fun onVideoSwitch(episode: VodBean.EpisodeBean) {
        // Episodes without an id are ignored; the panel title is set before the view model is told
        // to switch.
        episode.id?.apply {
            panel.title = episode.title
            mediaPlayerView.playerHandler?.viewModel?.onStateChanged(this)
        }
    }

    override fun onPlaySpeedChange(speed: Float) {
        mediaPlayerView.playerHandler?.setSpeed(speed)
    }
}
