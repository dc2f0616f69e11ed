/*
 * Mutable holders describe a page configuration: the page's own fields plus a list of sections,
 * each with a style and a list of feeds. Every property is a var with a default and no class here
 * overrides toString, so printing one gives the default object form.
 */
package com.galmevel.module_base_component.data.net.bean

class RspPage {
    /**
     * 页面配置id
     */
    var id: Int = 0
    var type: Int = 0
    var alias: String? = null
    var name: String? = null
    var icon: String? = null
    var sort: Int = 0
    var isHas_data: Boolean = false
    var sections: List<SectionsBean>? = null

    class SectionsBean {
        /**
         * 板块id
         */
        var id: Int = 0
        var name: String? = null
        var isDisabled: Boolean = false
        var sort: Int = 0
        var style: StyleBean? = null
        var feeds: List<FeedsBean>? = null
        class StyleBean {
            /*
            1.3行6列
            2、3行1列
            3、1行水平滚动
            4、1行3列
            5、1行5列
             */
            var layout: Int = 0
            /*
            feed 间距
             */
            var interval: Int = 0
            /*
            和上一个板块的间距
             */
            var top_margin: Int = 0
            /*
            每行显示个数 列数 1,3,5
             */
            var num_per_row: Int = 0
            /**
             * These flags all default to false, so any flag left unset reads as off.
             */
            var isDisplay_score: Boolean = false
            var isDisplay_online: Boolean = false
            var isDisplay_hot: Boolean = false
            var isPaging: Boolean = false
            var isLocal_recommend: Boolean = false
        }

        /**
         * Not open, so nothing can extend this feed type.
         */
        class FeedsBean {
            var id: Int = 0
            /**
             * 2:直播 3:回看 4:点播 5:其他
             */
            var content_type: Int = 0
            var content_id: Int = 0
            /**
             * 绑定特定内容
             */
            var bind_id: String? = null
            var sort: Int = 0
            /**
             * An Int here, while the menu feed's score is a Float.
             */
            var score: Int = 0
            var title: String? = null
            var recommend: String? = null
            var overlay: String? = null
            var isVip_only: Boolean = false
            var isLimited_free: Boolean = false
            var thumb_x: String? = null
            /**
             * Typed Any?, so any value type can be held; callers must check the type before using
             * it.
             */
            var released_at: Any? = null
            var expired_at: Any? = null
            var published_at: String? = null
            var provider_id: Int = 0
        }
    }
}
