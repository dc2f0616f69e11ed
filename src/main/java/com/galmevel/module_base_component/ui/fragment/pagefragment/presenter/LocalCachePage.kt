/*
 * Pairs four page keys, each holding a network name, with a string resource id.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.presenter

import com.galmevel.module_base_component.R

enum class LocalCachePage(public val netName: String, public val localResName: Int) {

    首页_推荐("首页推荐", R.string.id_tuijian),
    直播_央视("直播央视", R.string.id_yangshi),
    直播_卫视("直播卫视", R.string.id_weishi),
    直播_CIBN("直播CIBN", R.string.id_cibn)

}
