@file:JvmName("LiveStatisticsKt")

package com.galmevel.module_page.player.statistics

import com.galmevel.module_player.bean.EpgBean
import com.galmevel.module_player.live.LiveViewModel

/**
 * Shared base map for PlayerOperationEvent. p2p is always true, and quality is 0 when there is no
 * provider.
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
 * A null epg or null fields become empty strings, so the keys are always present.
 */
fun configPlayEpg(map: HashMap<String, Any>, epg:EpgBean?){
    map["playepg_endtime"] = epg?.end ?: ""
    map["playepg_startime"] = epg?.start ?: ""
    map["playepg_title"] = epg?.title ?: ""
}

/**
 * Same as configPlayEpg but with curepg_ keys, so the new program sits beside the old one.
 */
fun configCurrentEpg(map: HashMap<String, Any>, epg:EpgBean?){
    map["curepg_endtime"] = epg?.end ?: ""
    map["curepg_startime"] = epg?.start ?: ""
    map["curepg_title"] = epg?.title ?: ""
}
