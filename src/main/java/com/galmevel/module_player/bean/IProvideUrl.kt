/*
 * Describes a playable stream source and maps its numeric quality level to a display label.
 */
package com.galmevel.module_player.bean

interface IProvideUrl {
    val id: Int
    val quality: Int?
    val title: String?
    val url: String?
    val providerId: Int
}

/**
 * A null quality counts as 1, so it gets the same fallback label as 1 and any level not listed.
 */
fun IProvideUrl.qualityStr() = when(this.quality ?: 1) {
    2 -> "标清"
    3 -> "高清"
    4 -> "720P"
    5 -> "1080P"
    else -> "流畅"
}
