package com.galmevel.module_base_component.data.net.bean

class RspHotStream {
    var err_code: Int = 0
    var data: List<DataBean>? = null

    class DataBean {
        /**
         * id : 16187
         * content_type : 4
         * content_id : 101
         * sort : 1
         * score : 0
         * title : 自动化高清测试3.1
         * recommend : 无
         * online_count : 13980
         * vip_only : false
         * limited_free : false
         * thumb_y : null
         * released_at : null
         * expired_at : null
         * epgs : [{"id":587191,"stream_id":101,"title":"Epg轮询","start":"2019-01-11 00:04:00","end":"2019-01-11 08:18:59","blocked":false},{"id":738533,"stream_id":101,"title":"2套轮询","start":"2019-08-29 08:00:00","end":"2019-08-29 12:00:00","blocked":false},{"id":747723,"stream_id":101,"title":"轮询","start":"2019-09-09 15:37:00","end":"2019-09-09 23:37:00","blocked":false},{"id":734129,"stream_id":101,"title":"测试添加","start":"2019-10-01 00:00:00","end":"2019-10-01 02:59:00","blocked":false}]
         */

        var id: Int = 0
        var content_type: Int = 0
        /**
         * In the sample, content_id 101 matches stream_id 101 in each epgs entry.
         */
        var content_id: Int = 0
        var sort: Int = 0
        var score: Int = 0
        var title: String? = null
        var recommend: String? = null
        /**
         * A String, although the sample sends the number 13980, so convert it before any
         * arithmetic or comparison.
         */
        var online_count: String? = null
        var vip_only: Boolean = false
        var limited_free: Boolean = false
        var thumb_x: String? = null
        var thumb_y: String? = null
        /**
         * Typed Any? so whatever JSON type arrives is kept. Callers must check the runtime type
         * before use, and both are null in the sample.
         */
        var released_at: Any? = null
        var expired_at: Any? = null
        var epgs: List<EpgsBean>? = null

        class EpgsBean {
            /**
             * id : 587191
             * stream_id : 101        epgs中的stream_id才是直播的的id，DataBean中id对应的是和点播一致的映射id
             * title : Epg轮询
             * start : 2019-01-11 00:04:00
             * end : 2019-01-11 08:18:59
             * blocked : false
             */

            var id: Long = 0
            /**
             * Typed Int, while the entry id is Long.
             */
            var stream_id: Int = 0
            var title: String? = null
            /**
             * start and end follow the sample format yyyy-MM-dd HH:mm:ss. The fields are
             * zero-padded and fixed-width, so "2019-08-29 08:00:00" sorts before "2019-08-29
             * 12:00:00" as plain strings.
             */
            var start: String? = null
            var end: String? = null
            var blocked: Boolean = false
        }
    }
}
