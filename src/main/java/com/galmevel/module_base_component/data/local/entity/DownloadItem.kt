/*
 * Turns a Channel into a serializable BaseItem for downloads by copying its image, names, ids and
 * play type.
 */
package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

class DownloadItem: BaseItem, Serializable {
    override var image: String = ""
        protected set
    override var title: String = ""
        protected set
    override var content: String = ""
        protected set

    val showName: String
    var videoName: String
    val showId: Int
    val videoId: Int

    var playType: Int

    /**
     * title and content are never set here, so they stay empty. A null showName becomes an empty
     * string.
     */
    constructor(channel: Channel) : super() {
        this.image = channel.image
        this.videoName = channel.videoName
        this.showName = channel.showName?:""
        this.showId = channel.showId
        this.videoId = channel.videoId
        this.playType = channel.playType
    }

}
