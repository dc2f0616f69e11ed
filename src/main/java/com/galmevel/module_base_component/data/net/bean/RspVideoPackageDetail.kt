package com.galmevel.module_base_component.data.net.bean

/**
 * Video packages with the videos each holds; a VIP-only show may be played when a package the
 * user bought lists it.
 */
class RspVideoPackageDetail {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var name: String? = null
        var videos: MutableList<VideosBean>? = null

        class VideosBean {
            var id: Int = 0
            var title: String? = null
            var description: String? = null
            var thumb_x: String? = null
        }
    }
}
