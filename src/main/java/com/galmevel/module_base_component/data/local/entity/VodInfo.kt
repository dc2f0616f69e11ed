package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

/**
 * One labelled line of a video's details, such as the director or the year.
 */
class VodInfo : Serializable {
    var title: String? = null
    var value: String? = null

    override fun toString(): String {
        return "VodInfo(title=$title, value=$value)"
    }
}
