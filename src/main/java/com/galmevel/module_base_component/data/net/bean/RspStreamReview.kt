package com.galmevel.module_base_component.data.net.bean

import java.io.Serializable

/**
 * A catch-up programme recommended beside a live stream.
 */
class RspStreamReview : Serializable {
    var id: Int = 0
    var stream_id: Int = 0
    var title: String? = null
    var thumb_x: String? = null
    var start: String? = null
    var end: String? = null
}
