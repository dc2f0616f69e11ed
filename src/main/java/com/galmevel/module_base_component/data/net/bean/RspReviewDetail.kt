/*
 * Holds a detail reply: an error code and a nullable record of URLs, times, status and stream
 * data. Both classes are Serializable, so Java serialization also needs each non-transient
 * property's type to be serializable.
 */
package com.galmevel.module_base_component.data.net.bean

import java.io.Serializable

class RspReviewDetail : Serializable {
    var data: DataBean? = null
    var err_code: Int = 0
    class DataBean : Serializable {
        var video_url: String? = null
        var resource_section: String? = null
        var to_video: Int = 0
        var start_time: Long = 0
        var end_time: Long = 0
        var id: Int = 0
        var description: String? = null
        var title: String? = null
        var provider_play_urls: List<RspLiveDetail.DataBean.ProviderPlayUrlsBean>? = null
        var preview_url: String? = null
        var category: String? = null
        /**
         * Unlike the other strings, share_url defaults to empty rather than null, so readers
         * always get a non-null value.
         */
        var share_url: String = ""
        var status: Int = 0
        var epg_id: Long = 0
        var epg_title: String? = null
        var thumb_x: String? = null
        var thumb_y: String? = null
        var black_status: Int = 0
        var in_cr_level:Boolean = false
        var stream: RspStreamBean? = null
        var stream_tabs: List<RspStreamTab>? = null
    }
}
