/*
 * Wraps an Episode together with a download state, where dwnType takes one of the companion's
 * state constants. A new instance starts at -1, the same value as STATE_UNDOWNLOAD.
 */
package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

class ChannelDwn : Serializable {
    var mEpisode: Episode

    constructor(episode: Episode) {
        mEpisode = episode
    }

    /**
     * 下载类型
     */
    var dwnType: Int = -1

    override fun toString(): String {
        return "ChannelDwn{" +
                "mChannleUrlLists=" + mEpisode +
                ", dwnType=" + dwnType +
                '}'.toString()
    }

    companion object {
        const val STATE_DOWNLOADED = 1
        const val STATE_DOWNLOADING = 0
        const val STATE_UNDOWNLOAD = -1

        /**
         * Marks every local episode as downloaded and keeps the input order, so an empty list
         * yields an empty result.
         */
        fun parseChannelLocal(episodes: List<Episode>): ArrayList<ChannelDwn> {
            val channelDwns = ArrayList<ChannelDwn>()
            for (channelDwn in episodes) {
                val e = ChannelDwn(channelDwn)
                e.dwnType = STATE_DOWNLOADED
                channelDwns.add(e)
            }
            return channelDwns
        }
    }
}
