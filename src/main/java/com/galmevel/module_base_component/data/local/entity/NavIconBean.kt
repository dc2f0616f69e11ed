/*
 * Turns a menu-detail feed bean into a serializable navigation entry holding its thumbnail, title,
 * url, content id and type, with null strings replaced by empty ones. showId copies content_id,
 * and content is always empty.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import java.io.Serializable

class NavIconBean : BaseItem, Serializable {
    override val content: String
    override var image = ""
    override var title = ""
    var data = ""
    var content_id: Int? = null
    var content_type: Int? = null
    var showId: Int = 0
    constructor(data: RspMenuDetail.DataBean.SectionsBean.FeedsBean) : super() {
        content = ""
        this.image = data.thumb_x ?: ""
        this.title = data.title ?: ""
        this.data = data.url ?: ""
        this.content_id = data.content_id
        this.content_type = data.content_type
        this.showId = data.content_id
    }

    /**
     * Meant for logging; it leaves out showId and content.
     */
    override fun toString(): String {
        return "NavIconBean(image='$image', title='$title', data='$data', content_id=$content_id, content_type=$content_type)"
    }

}
