/*
 * Holds a reply with an encode string, an error code and one nullable record of device and network
 * identifiers plus a content id, type and event name.
 */
package com.galmevel.module_base_component.data.net.bean

class RspReconfig {

    var encode: String? = null
    var data: DataBean? = null
    var err_code: Int = 0

    class DataBean {

        var bssid: String? = null
        var request_id: String? = null
        var imei: String? = null
        var device_id: String? = null
        var installation_id: Long = 0
        var ip: String? = null
        var mac: String? = null
        var content_type: Int = 0
        var content_id: Int = 0
        var event: String? = null
    }
}
