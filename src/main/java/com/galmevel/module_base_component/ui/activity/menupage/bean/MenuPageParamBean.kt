/*
 * Serializable menu-page arguments: an id string and a title.
 */
package com.galmevel.module_base_component.ui.activity.menupage.bean

import java.io.Serializable

data class MenuPageParamBean(
        var id: String? = null,
        var title: String? = ""
) : Serializable
