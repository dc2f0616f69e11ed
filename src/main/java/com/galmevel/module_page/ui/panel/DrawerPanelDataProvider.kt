/*
 * Read-only data source for the drawer panels: clarity choices, the playing channel, the current
 * programme, catch-up days, reservation status and playback position.
 */
package com.galmevel.module_page.ui.panel

import com.galmevel.module_page.bean.PlayChannelItem
import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.bean.IProvideUrl
import com.galmevel.module_player.bean.VodBean

interface DrawerPanelDataProvider {
    fun fetchClarity(): List<IProvideUrl>
    fun fetchCurrentClarity(): Int

    fun currentPlayChannel(): Pair<Int?, Long?>
    fun fetchCurrentEpg(): EpgBean?
    fun fetchPlayBackData(): List<DateEpgBean>
    fun isEpgReserve(position: Int, time: Long): Boolean
    fun currentPosition(): Long

    /**
     * Speed, ratio, episode and favourite queries have empty defaults, so an implementer overrides
     * only what its panel needs; the favourites default never calls onResult.
     */
    fun fetchPlaySpeedList(): List<Float> = arrayListOf()
    fun fetchScreenRatio(): List<String> = arrayListOf()
    fun fetchVideoListInfo(): List<VodBean.EpisodeBean>? = arrayListOf()
    fun fetchCurrentEpisode(): VodBean.EpisodeBean? = null

    //喜爱频道数据
     fun fetchFavoritesChannel(onResult: (List<PlayChannelItem>) -> Unit) {}
}
