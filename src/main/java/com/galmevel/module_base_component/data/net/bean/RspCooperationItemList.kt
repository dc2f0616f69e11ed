package com.galmevel.module_base_component.data.net.bean

/**
 * The streams of one partner station.
 */
class RspCooperationItemList {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var title: String? = null
        var description: String? = null
        var thumb: String? = null
    }
}
