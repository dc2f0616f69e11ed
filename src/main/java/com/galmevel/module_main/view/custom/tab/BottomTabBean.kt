/*
 * Holds one bottom tab's label, color resource ids for each state, fallback icon and image URLs
 * for unselected and selected states.
 */
package com.galmevel.module_main.view.custom.tab

import com.galmevel.module_main.R

class BottomTabBean(
    var tabName: String,
    var unselectedTextColor: Int = R.color.argb_7a7a7a,
    var selectedTextColor: Int = R.color.argb_0764f9,
    var iconRes: Int = R.drawable.icon_bottom,
    var tabUnSelectUrl: String,
    var tabSelectUrl: String

) {

    /** 底部tab 的tag */
    var tag: String? = null

}
