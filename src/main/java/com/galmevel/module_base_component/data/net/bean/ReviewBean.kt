/*
 * Builds a flat program record with stream id and title, epg id, title, and start and end times in
 * milliseconds. The two convert functions each fill it from a different reply shape.
 */
package com.galmevel.module_base_component.data.net.bean

import com.galmevel.common.util.DateUtils

class ReviewBean {
    var stream_id = 0
    var stream_title = ""
    var epg_id: Long = 0
    var epg_start_mills: Long = 0
    var epg_end_mills: Long = 0
    var title = ""

    companion object {
        /**
         * Reply times are multiplied by 1000, so they are read as seconds; 1,700,000,000 becomes
         * 1,700,000,000,000 ms. A missing stream gives id 0 and an empty stream title, and a null
         * title becomes an empty string.
         */
        fun convert(rspReviewDetail: RspReviewDetail.DataBean): ReviewBean {
            val bean = ReviewBean()
            bean.epg_id = rspReviewDetail.epg_id
            bean.stream_id = rspReviewDetail.stream?.id ?: 0
            bean.stream_title = rspReviewDetail.stream?.title ?: ""
            bean.epg_start_mills = rspReviewDetail.start_time * 1000L
            bean.epg_end_mills = rspReviewDetail.end_time * 1000L
            bean.title = rspReviewDetail.title ?: ""
            return bean
        }

        /**
         * Start and end text is parsed to milliseconds by DateUtils.getMilsFromRFC. stream_title
         * is not set here, so it stays empty.
         */
        fun convert(
            index: Int,
            epgBean: RspSearchResult.DataBean.ResultBean.EpgsBean
        ): ReviewBean {
            val bean = ReviewBean()
            bean.epg_id = epgBean.id
            bean.stream_id = epgBean.stream_id
            bean.epg_start_mills = DateUtils.getMilsFromRFC(epgBean.start)
            bean.epg_end_mills = DateUtils.getMilsFromRFC(epgBean.end)
            bean.title = epgBean.title ?: ""
            return bean
        }
    }
}
