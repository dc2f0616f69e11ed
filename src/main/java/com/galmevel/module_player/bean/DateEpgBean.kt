/*
 * Holds one date's programme guide entries, or an error message for that date.
 */
package com.galmevel.module_player.bean

data class DateEpgBean(
    val date: String? = null,
    val error: String? = null,
    val epg: List<EpgBean>? = null
)
