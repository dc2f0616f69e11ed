/*
 * Kinds of drawer panel, each carrying a display label in des.
 */
package com.galmevel.module_page.ui.panel

enum class DrawerType(val des: String) {
    SwitchChannel("频道"),
    Playback("回看"),
    Clarity("清晰度"),
    PlayRatio("播放比例"),
    SwitchVideo("选集"),
    Speed("倍速"),
        ;
}
