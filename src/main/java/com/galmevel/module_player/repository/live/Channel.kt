/*
 * Pairs one stream with its per-date EPG lists; either may be null.
 */
package com.galmevel.module_player.repository.live

import com.galmevel.module_player.bean.DateEpgBean
import com.galmevel.module_player.bean.StreamBean

data class Channel(
    val stream: StreamBean?,
    val epgs: List<DateEpgBean>?
)
