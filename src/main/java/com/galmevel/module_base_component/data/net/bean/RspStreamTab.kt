package com.galmevel.module_base_component.data.net.bean

import java.io.Serializable

/**
 * A tab under a live stream (a web page or a content list), as the stream detail lists them.
 */
class RspStreamTab : Serializable {
    var id: Int = 0
    var name: String? = null
    var url: String? = null
    var content_type: Int = 0
    var content_id: Int = 0
    var stream_id: Int = 0
    var sort: Int = 0
    var online: Boolean = false
}
