package com.galmevel.module_base_component.data.net.bean

import java.io.Serializable

/**
 * The live stream a catch-up programme was recorded from.
 */
class RspStreamBean : Serializable {
    var id: Int = 0
    var title: String? = null
    var icon: String? = null
    var no_ad: Boolean = false
    var commentable: Boolean = false
}
