/*
 * Holds one row of a list: an item type taken from the companion constants, plus an optional video
 * item and an episode list that starts empty.
 */
package com.galmevel.module_base_component.data.local.entity

class OndemandInfo {


    var mItemType = 1
    //点播视频
    var mVideoItem: VideoItem? = null
    //Episodes
    var mEpisodes: List<Episode> = ArrayList()

    constructor(mItemType: Int) {
        this.mItemType = mItemType
    }

    companion object {
        //itemtype
        const val TITLE = 1
        const val EPISODE = 2
        const val RECOMMAND = 3
        const val DESCRIPTION = 4
    }

}
