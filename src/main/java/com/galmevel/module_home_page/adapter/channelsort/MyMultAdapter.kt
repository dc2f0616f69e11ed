package com.galmevel.module_home_page.adapter.channelsort

import me.drakeet.multitype.MultiTypeAdapter

/**
 * The channel sort list's adapter: a drag moves one item from one place to another.
 */
abstract class MyMultAdapter : MultiTypeAdapter() {
    abstract fun move(fromPosition: Int, toPosition: Int)
}
