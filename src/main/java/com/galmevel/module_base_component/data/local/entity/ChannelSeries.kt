/*
 * One page of a paged series result: four paging counters that start at 0, and that page's episode
 * and download lists.
 */
package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

class ChannelSeries : Serializable {
    var pageSize: Int = 0
    var totalResults: Int = 0
    var totalPages: Int = 0
    var currentPage: Int = 0
    var mEpisodes: List<Episode> = ArrayList()
    var mChannelDwns: List<ChannelDwn> = ArrayList()

    /**
     * mEpisodes is printed under the label mChannleUrlLists, and mChannelDwns is left out.
     */
    override fun toString(): String {
        return "ChannelSeries{" +
                "pageSize=" + pageSize +
                ", totalResults=" + totalResults +
                ", totalPages=" + totalPages +
                ", currentPage=" + currentPage +
                ", mChannleUrlLists=" + mEpisodes +
                '}'.toString()
    }
}
