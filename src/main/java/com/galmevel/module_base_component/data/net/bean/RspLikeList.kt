package com.galmevel.module_base_component.data.net.bean

/**
 * The contents a user liked, by type and id.
 */
class RspLikeList {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var content_id: Int = 0
        var content_type: Int = 0
    }
}
