/*
 * Holds a hot-search list response: an error code and nullable entries, each with content type,
 * id, title and a separate content_title.
 */
package com.galmevel.module_base_component.data.net.bean

class RspHotSearchList {
    /**
     * content_type : 2
     * content_id : 110021
     * title : 七月与安生(蜂鸟西打)
     * content_title : 七月与安生(蜂鸟西打)
     */

    var err_code: Int = 0
    var data: List<DataBean>? = null

    class DataBean {

        var content_type: Int = 0
        var content_id: Int = 0
        var title: String? = null
        var content_title: String? = null
    }
}
