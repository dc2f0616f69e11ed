/*
 * Models a filtered video listing response: a total count, an error code and a nullable list of
 * video entries. Each entry carries ids, title, description, release and expiry times, two
 * thumbnails, a score, access flags and a sort position.
 */
package com.galmevel.module_base_component.data.net.bean

class RspFilterVideo {
    /**
     * total : 67
     * data : [{"id":1,"provider_id":2,"title":"雷霆沙赞","description":"杰玛赫虚心学习超能力，米克是超级英雄的粉丝，但他的另一面使他无法实现自己的梦想。潘塔瑞摇奏专家出招，还要找到一种解开死去强者s奥秘的方法，而路卡斯却在阻止他的疯狂计划。","released_at":null,"expired_at":"2020-09-30 00:00:00","thumb_y":null,"score":"9.1","vip_only":true,"limited_free":false,"sort":"15"}]
     * err_code : 0
     */

    var total: Int = 0
    var err_code: Int = 0
    var data: List<VideoBean>? = null

    class VideoBean {
        /**
         * id : 1
         * provider_id : 2
         * title : 雷霆沙赞
         * description : 杰玛赫虚心学习超能力，米克是超级英雄的粉丝，但他的另一面使他无法实现自己的梦想。潘塔瑞摇奏专家出招，还要找到一种解开死去强者s奥秘的方法，而路卡斯却在阻止他的疯狂计划。
         * released_at : null
         * expired_at : 2020-09-30 00:00:00
         * thumb_y : null
         * score : 9.1
         * vip_only : true
         * limited_free : false
         * sort : 15
         */

        var id: Int = 0
        var provider_id: Int = 1
        var title: String? = null
        var description: String? = null
        var released_at: String? = null
        var expired_at: String? = null
        var thumb_x: String? = null
        var thumb_y: String? = null
        /**
         * Score starts at -1.0f, below any real score such as the sample's 9.1, so a negative
         * value marks a score that was never set.
         */
        var score: Float = -1.0f
        var vip_only: Boolean = false
        var limited_free: Boolean = false
        var sort: Int = 0
    }
}
