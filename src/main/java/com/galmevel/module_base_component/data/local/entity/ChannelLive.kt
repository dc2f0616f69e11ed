/*
 * Live variant of Channel that adds area, sharing, blacklist and current-EPG fields. Its equals
 * compares videoId only when the other object is a ChannelLive. Otherwise it defers to Channel, so
 * a ChannelLive still equals a plain Channel with the same videoId.
 */
package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

class ChannelLive : Channel, Serializable {
    var id: Int = 0
    var area = ""
    var share_url = ""
    var black_status: Int = 0
    var in_cr_level: Boolean = false
    var mCurrEPG: EPG? = null

    var share: Share? = null


    constructor()

    constructor(videoItem: VideoItem) : super(videoItem)

    override fun equals(other: Any?): Boolean {
        return if (other is ChannelLive) {
            this.videoId == other.videoId
        } else {
            super.equals(other)
        }
    }


    /**
     * Nullable fields with non-null defaults.
     */
    class Share : Serializable {
        var sharePlayUrlsId: Int? = -1
        var shareTitle: String? = ""
        var shareRecommend: String? = ""
    }
}
