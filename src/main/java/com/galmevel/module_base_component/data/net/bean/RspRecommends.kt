/*
 * Models a recommendations reply: an error code and message plus a nullable list of items carrying
 * ids, timing, thumbnails and access flags. All properties are mutable with defaults.
 */
package com.galmevel.module_base_component.data.net.bean

class RspRecommends {

    var err_code: Int = 0
    var err_msg: String? = null
    /**
     * Null until assigned, which is not the same as an empty list of items.
     */
    var data: List<DataBean>? = null

    class DataBean {

        var content_id: Int = 0
        var content_type: Int = 0
        var expired_at: String? = null
        var recommend: String? = null
        var released_at: String? = null
        var sort: Long = 0
        var source_id: String? = null
        var source_title: String? = null
        var start_time: Long = 0
        var thumb_x: String? = null
        var thumb_y: String? = null
        var title: String? = null
         var vip_only: Boolean = false
        var end_time: Int = 0
        var provider_id: Int = 0
        var third_content_id: String? = null
        var limited_free: Boolean = false
    }
}
