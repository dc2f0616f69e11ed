/*
 * Holds one page of comments with an error code, a first timestamp, a has_more flag, nullable
 * comment entries and nullable ranges. The outer class and both nested classes implement
 * Serializable, as Java serialization requires of every object it writes.
 */
package com.galmevel.module_base_component.data.net.bean

import java.io.Serializable

class RspComments : Serializable {
    var err_code: Int = 0
    var first_timestamp: Int = 0
    var has_more: Boolean = false
    var data: List<DataBean>? = null
    var range: List<RangeBean>? = null

    /**
     * Prints only the size of data, so a null list shows as data=null. RangeBean has no toString
     * of its own, so ranges print as class names with hash codes.
     */
    override fun toString(): String {
        return "RspComments(" +
                "err_code=$err_code, " +
                "first_timestamp=$first_timestamp, " +
                "has_more=$has_more, " +
                "data=${data?.size},range=$range)"
    }

    class RangeBean : Serializable {
        var start: Int = 0
        var end: Int = 0
    }

    class DataBean : Serializable {
        var id: Long = 0
        var content_type: Int = 0
        var content_id: Int = 0
        var title: String? = null
        var content_title: String? = null
        var user_id: Int = 0
        var nickname: String? = null
        var avatar: String? = null
        var reply_id: Int = 0
        var content: String? = null
        var location: String? = null
        var op_count: Int = 0
        var sp_count: Int = 0
        var gravity: Int = 0
        var play_position: Int = 0
        var color: String? = null
        var posted_at: Long = 0
    }
}
