package com.galmevel.common.useranalysis.data


/**
 * Plain mutable holder. Every field has a default, so a freshly created instance is already
 * complete.
 */
class UserAnalysisAData {
    var content_id: Int = 0 //  内容id：如果是直播传频道ID,如果是回放传节目ID，如果是VOD传节目ID,如果为空传-1
    var content_title: String? = null // 被观看的内容名称，如：湖南卫视，热播剧
    var content_type: Int = 0 // 频道 时移 回看
    var op_time: Long = 0 //操作时间，使用系统当前时间的毫秒数
    var epg_title: String? = null // 节目名称
    var epg_start: Int = 0 //节目开始时间，ms
    var epg_end: Int = 0 //节目结束时间，ms

    var paly_skip_count: Int = 0 // 从进入播放-》退出播放 跳转次数
    var isP2P: Boolean = false
}
