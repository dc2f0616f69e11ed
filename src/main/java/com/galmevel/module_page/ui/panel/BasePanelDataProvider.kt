/*
 * Supplies the full-screen drawer panel with data read from the player's current view model. Every
 * query looks up mediaPlayerView.playerHandler?.viewModel again on each call, so it follows
 * whatever content is loaded at that moment. Live-only values (EPG list, current EPG, current
 * channel) come through a LiveViewModel cast, and episode values through a VodViewModel cast. When
 * the handler, the view model or the cast is missing, each query falls back to an empty list, 0,
 * false, null or the interface default. Favorites arrive asynchronously through the callback of
 * CollectManager.collectionDeal.
 */
package com.galmevel.module_page.ui.panel

import com.galmevel.module_page.bean.FavoriteChannel
import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_page.player.MediaPlayerView
import com.galmevel.module_page.player.controllview.FullScreenControlPanel
import com.galmevel.module_page.player.util.PlayerEventDispatcher
import com.galmevel.module_page.utils.CollectManager
import com.galmevel.module_player.bean.VodBean
import com.galmevel.module_player.currentProviderUrlIndex
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.vod.VodViewModel

class BasePanelDataProvider(val panel: FullScreenControlPanel, private val mediaPlayerView: MediaPlayerView) : DrawerPanelDataProvider {

    /**
     * The clarity options are the view model's URL providers, and fetchCurrentClarity returns an
     * index into this list.
     */
    override fun fetchClarity() = mediaPlayerView.playerHandler?.viewModel?.urlProviders ?: emptyList()

    override fun fetchPlayBackData() = (mediaPlayerView.playerHandler?.viewModel as? LiveViewModel)?.currentChannel?.epgs ?: emptyList()

    /**
     * Falls back to 0 when no player is attached, which is also the index of the first provider.
     */
    override fun fetchCurrentClarity() = mediaPlayerView.playerHandler?.viewModel?.currentProviderUrlIndex ?: 0

    override fun fetchCurrentEpg() = (mediaPlayerView.playerHandler?.viewModel as? LiveViewModel)?.currentEpg

    /**
     * Reservation state is delegated to the listener registered globally on PlayerEventDispatcher;
     * with no listener registered, every EPG reads as not reserved.
     */
    override fun isEpgReserve(index: Int, startTime: Long) = PlayerEventDispatcher.epgReserveListener?.isReserve(index, startTime)
            ?: false

    override fun currentPosition() = mediaPlayerView.playerHandler?.currentPosition ?: 0L

    override fun fetchCurrentEpisode() = (mediaPlayerView.playerHandler?.viewModel as? VodViewModel)?.currentEpisode

    /**
     * A fixed list of three multipliers that does not depend on player state or content type.
     */
    override fun fetchPlaySpeedList() = listOf(1f, 1.5f, 2f)

    override fun fetchVideoListInfo(): List<VodBean.EpisodeBean>? {
        val viewModel = mediaPlayerView.playerHandler?.viewModel
        return if (viewModel is VodViewModel) {
            // Null entries are dropped so the panel only indexes real episodes; the result is null
            // when vodInfo or its episode list is absent.
            viewModel.vodInfo?.episodes?.filterNotNull()
        } else super.fetchVideoListInfo()
    }

    /**
     * VOD content queries favorites by sourceId and live content by streamIndex; for any other
     * view model only the super call runs.
     */
    override fun fetchFavoritesChannel(onResult: (List<PlayChannelItem>) -> Unit) {
        super.fetchFavoritesChannel(onResult)
        val viewModel = mediaPlayerView.playerHandler?.viewModel
        if (viewModel is VodViewModel) {
            CollectManager.collectionDeal?.queryFavorites(viewModel.sourceId) {
                val channels = it.map { data -> FavoriteChannel(data) }
                onResult(it.map { data -> FavoriteChannel(data) })
            }
        } else if (viewModel is LiveViewModel) {
            CollectManager.collectionDeal?.queryFavorites(viewModel.streamIndex) { onResult(it.map(::FavoriteChannel)) }
        }
    }

    /**
     * Returns (streamIndex, channelId) only during live playback, (null, null) otherwise.
     */
    override fun currentPlayChannel(): Pair<Int?, Long?> {
        val viewModel = mediaPlayerView.playerHandler?.viewModel
        if (viewModel is LiveViewModel) {
            return viewModel.streamIndex to viewModel.channelId
        }
        return null to null
    }
}
