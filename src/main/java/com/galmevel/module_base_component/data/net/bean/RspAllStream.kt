package com.galmevel.module_base_component.data.net.bean

/**
 * Every live stream by category (the channel switcher's list): each category's sections hold its
 * streams, each stream its current and next programmes.
 */
class RspAllStream {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var name: String? = null
        var sections: List<SectionsBean>? = null

        class SectionsBean {
            var id: Int = 0
            var style: StyleBean? = null
            var feeds: List<FeedsBean>? = null

            /** The section's layout; the switcher keeps layout 2 (a stream list). */
            class StyleBean {
                var layout: Int = 0
            }

            class FeedsBean {
                var content_id: Int = 0
                var content_type: Int = 0
                var title: String? = null
                var thumb_x: String? = null
                var icon: String? = null
                var vip_only: Boolean = false
                var limited_free: Boolean = false
                var epgs: List<EpgsBean>? = null

                class EpgsBean {
                    var id: Long = 0
                    var stream_id: Int = 0
                    var title: String? = null
                    var start: String? = null
                    var end: String? = null
                    var blocked: Boolean = false
                }
            }
        }
    }
}
