package com.galmevel.module_base_component.data.net.bean

import com.selnofen.sdk.player.EpgUpdateMark
import java.io.Serializable

/**
 * One programme of a stream's EPG as the server lists it (start and end as RFC 3339 text), with
 * the times in milliseconds that LehooParser fills in and the list state the adapters keep.
 */
class EpgBean : Serializable {
    var id: Long = 0
    var stream_id: Int = 0
    var title: String? = null
    var tag: String? = null
    var start: String? = null
    var end: String? = null
    var blocked: Boolean = false
    var startTimeMills: Long = 0
    var endTimeMills: Long = 0
    var streamName: String? = null
    var isSelected: Boolean = false
    /** Which programme list (portrait or landscape) last picked this programme. */
    var updateMark: EpgUpdateMark? = null

    override fun toString(): String {
        return "EpgBean(id=$id, stream_id=$stream_id, title=$title, start=$start, end=$end, blocked=$blocked)"
    }
}
