package com.galmevel.module_base_component.data.net.bean

/**
 * The partner stations listed on the "more stations" screen.
 */
class RspCooperation {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var name: String? = null
        var icon: String? = null
    }
}
