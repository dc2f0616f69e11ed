/*
 * Serializable description of one tab: its display name, an API name and an optional Bundle.
 */
package com.galmevel.module_base_component.data.local.entity

import android.os.Bundle

import java.io.Serializable

class TabOutline : Serializable {

    var tabName: String = ""
    var apiName: String = ""
    var tabletImage: Bundle? = null

    override fun toString(): String {
        return "TabOutline [, tabName=$tabName, api=$apiName, tabletImage=$tabletImage]"
    }

    /**
     * Key strings; TAB_NAME and API_NAME equal the names of the two String properties.
     */
    companion object {
        const val TAB_NAME = "tabName"
        const val API_NAME = "apiName"

        const val TABLET_ID = "tabletId"
        const val TABLET_CATEGORY_ID = "tabletCategoryId"
        const val TAB_URL = "tabUrl"
    }
}
