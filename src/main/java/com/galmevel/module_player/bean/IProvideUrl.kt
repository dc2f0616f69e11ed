package com.galmevel.module_player.bean

interface IProvideUrl {
    val id: Int
    /**
     * A null quality is labelled as tier 1 by qualityStr.
     */
    val quality: Int?
    val title: String?
    val url: String?
    val providerId: Int
}
