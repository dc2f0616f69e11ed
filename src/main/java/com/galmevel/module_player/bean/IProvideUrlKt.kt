@file:JvmName("IProvideUrlKt")

package com.galmevel.module_player.bean

/**
 * Null and unknown quality codes both get the label used for 1.
 */
fun IProvideUrl.qualityStr() = when(this.quality ?: 1) {
    2 -> "标清"
    3 -> "高清"
    4 -> "720P"
    5 -> "1080P"
    else -> "流畅"
}
