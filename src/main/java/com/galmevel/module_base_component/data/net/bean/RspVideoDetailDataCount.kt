/*
 * Carries one content item's diggs, steps and shares counts with ids and timestamps; numbers
 * default to 0, strings to null.
 */
package com.galmevel.module_base_component.data.net.bean

class RspVideoDetailDataCount {

    var id: Int = 0
    var app_id: Int = 0
    var content_type: Int = 0
    var content_id: Int = 0
    var content_title: String? = null
    var title: String? = null
    var diggs: Int = 0
    var steps: Int = 0
    var shares: Int = 0
    var updated_at: String? = null
    var created_at: String? = null
}
