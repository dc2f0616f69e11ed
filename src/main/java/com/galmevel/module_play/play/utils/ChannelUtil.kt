/*
 * Helpers for the player that attach an episode to a VOD, copy a ChannelUrl's fields onto a
 * channel, and look up program-guide entries. The map variants flatten every non-null list into
 * one list, in the map's iteration order, and then search that list. The list variant of
 * findNextEpg then does the actual forward scan.
 */
package com.galmevel.module_play.play.utils

import android.util.Log
import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.selnofen.sdk.base.types.ChannelUrl

/**
 * Returns the same vod instance. Fields are set only when both vod and episode are non-null;
 * otherwise vod comes back unchanged, possibly null.
 */
fun bindEpisode(vod: ChannelVod?, episode: Episode?): ChannelVod? {
    vod?.run {
        episode?.run {
            vod.mEpisode = episode
            vod.tvId = source_id
            vod.number = sort.toString()
        }
    }
    return vod
}

/**
 * Mutates the receiver in place and returns it for chaining; a null url leaves the channel
 * untouched.
 */
fun <T : Channel> T.updateChannel(url: ChannelUrl?): T {
    url?.run {
        this@updateChannel.channelUrl = this
        this@updateChannel.newP2pUrl = this.newP2pUrl
        this@updateChannel.videoUrl = this.url
        // Inside url?.run the unqualified level resolves to the ChannelUrl's level, so the channel
        // gets the url's level.
        this@updateChannel.level = level
        this@updateChannel.isShareable = this.shareable
        this@updateChannel.urlId = this.urlId
        this@updateChannel.url_proto = this.url_proto
        this@updateChannel.provider_id = this.provider_id
    }
    return this
}

fun List<EpgBean>.findNextEpg(currEpg: EpgBean): EpgBean? {
    // Finds the current entry by id; if it is absent the function returns null.
    val index = indexOfFirst { it.id == currEpg.id }
    if (index < 0 || size <= index)
        return null

    val currTime = System.currentTimeMillis()

    // Scans forward from the entry after the current one and returns the first that is not blocked
    // and has already started. Example: current at index 2, index 3 blocked, index 4 starting in
    // the future, index 5 started gives index 5.
    for (i in index + 1 until size) {
        val elem = this[i]
        if (elem.blocked)
            continue

        if (elem.startTimeMills > currTime)
            continue

        return elem
    }

    return null
}


/**
 * Duplicate ids across lists are kept, so the lookup matches the first occurrence in iteration
 * order.
 */
fun Map<String, List<EpgBean>?>.findNextEpg(currEpg: EpgBean): EpgBean? {
    val list = mutableListOf<EpgBean>()

    val it_found_entry = entries.iterator()
    while (it_found_entry.hasNext()) {
        val entry = it_found_entry.next()
        Log.i("findNextEpg", "for entry ${entry.key}")
        entry.value?.let {
            list.addAll(it)
        }
    }
    return list.findNextEpg(currEpg)
}

fun Map<String, List<EpgBean>?>.findSpecificEpg(spcificEpg: RspSearchResult.DataBean.ResultBean.EpgsBean): EpgBean? {
    val list = mutableListOf<EpgBean>()

    val it_found_entry = entries.iterator()
    while (it_found_entry.hasNext()) {
        val entry = it_found_entry.next()
        Log.i("findNextEpg", "for entry ${entry.key}")
        entry.value?.let {
            list.addAll(it)
        }
    }

    // Prefers an exact id match. Otherwise it takes the first entry whose start–end window, with
    // both bounds inclusive, contains the search result's start time parsed by getMilsFromRFC.
    return list.firstOrNull {
        it.id == spcificEpg.id
    }?:list.firstOrNull {
        it.startTimeMills <= DateUtils.getMilsFromRFC(spcificEpg.start) &&
                it.endTimeMills >= DateUtils.getMilsFromRFC(spcificEpg.start)
    }

}
