/*
 * Mutable record of one user operation: a dataType code, the content's id, title and type, an
 * operation time, an EPG title with start and end values, a skip count and a P2P flag.
 */
package com.galmevel.module_page.utils

data class UserOperationData(
    var dataType: Int = 0,
    var content_id: Int = 0,
    var content_title: String? = null,
    var content_type: Int = 0,
    var op_time: Long = 0,
    var epg_title: String? = null,
    var epg_start: Int = 0,
    var epg_end: Int = 0,
    var paly_skip_count: Int = 0,
    var isP2P: Boolean = false
) {
    companion object {
        const val OPTIONPATH: Int = 1
        const val SCREENSHOT: Int = 2
        const val PLAYSEEK: Int = 3
        const val SCREENSHOT_END: Int = 4
        const val ISDLNA: Int = 5
        const val FRONT_FOREGROUND: Int = 6
        const val REFREH_PAGE_DATA: Int = 7
        const val CURRENT_PAGE: Int = 8
    }
}
