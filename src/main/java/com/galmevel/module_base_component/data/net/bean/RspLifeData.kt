/*
 * Models a response of an error code plus a list of entries, each with ids, status, icon, name,
 * url, creation and update times, and a type. Both are Kotlin data classes, so equals, hashCode,
 * copy and toString are derived from their constructor properties, and every property has a
 * default.
 */
package com.galmevel.module_base_component.data.net.bean

/**
 * With no arguments the response has an empty data list and err_code -1, which differs from the 0
 * shown in the sample, so an unfilled instance does not carry that code.
 */
data class RspLifeData(/**
     * err_code : 0
     * data : [{"id":1,"status":0,"name":"Thailand","url":"Thailand","created_at":"2019-12-04 00:52:08","update_at":""},{"id":2,"status":1,"name":"Travel","url":"Travel","created_at":"2019-12-04 00:53:14","update_at":"2019-12-04 06:47:44","type":"0"}]
     */

    var data: List<RspLifeData.Data>? = emptyList(),
    var err_code: Int? = -1) {
    /**
     * id : 1
     * status : 0
     * name : Thailand
     * url : Thailand
     * created_at : 2019-12-04 00:52:08
     * update_at :
     * type : 0
     */

    data class Data(var id: String? = "",
                    var app_id: String? = "",
                    var status: Int? = null,
                    var icon: String? = "",
                    var name: String? = "",
                    var url: String? = "",
                    var created_at: String? = "",
                    var update_at: String? = "",
                    var type: Int =0)
}
