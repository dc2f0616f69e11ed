/*
 * Mutable record of skipped playback: content type, id, title, programme title, start/end values
 * and skip count.
 */
package com.galmevel.common.useranalysis.data

/**
 * 播放失败, 跳过  数据处理
 */


class ScreenShotDate {
    var content_type: Int = 0                   //  频道 时移 回看
    var content_id: Int = 0
    var content_title: String? = null

    var epg_title: String? = ""
    var epg_start: Int = 0
    var epg_end: Int = 0
    var paly_skip_count: Int = 0

}
