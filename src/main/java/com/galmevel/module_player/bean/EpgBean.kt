/*
 * Describes one programme guide entry parsed by Gson, where start and end arrive as ISO-8601 text
 * and are kept as epoch seconds through ISO8601DateTimeAdapter.
 */
package com.galmevel.module_player.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class EpgBean(
    val rid: Int? = null,
    val title: String? = null,
    @SerializedName("stream_id")
    val streamId: Int? = null,
    val blocked: Boolean? = null,
    @JsonAdapter(ISO8601DateTimeAdapter::class)
    val start: Long? = null,
    @JsonAdapter(ISO8601DateTimeAdapter::class)
    val end: Long? = null,
    val id: Long? = null,
    @SerializedName("thumb_ott")
    val thumbOtt: String? = null
)
