package com.galmevel.module_base_component.data.net.bean

/**
 * The VIP packages a video belongs to.
 */
class RspVipPackage {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var name: String? = null
    }
}
