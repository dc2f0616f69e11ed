/*
 * Wraps a list of per-date entries, each holding its own list of EpgBean items.
 */
package com.galmevel.module_base_component.data.net.bean

class RspEpgList {

    var err_code: Int = 0
    var data: List<DataBean>? = null

    class DataBean {

        var date: String? = null
        var epg: List<EpgBean>? = null

    }
}
