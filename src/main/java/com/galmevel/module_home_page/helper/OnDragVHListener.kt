/*
 * Implemented by view holders to restyle when a drag starts and ends.
 */
package com.galmevel.module_home_page.helper

interface OnDragVHListener {
    fun onItemSelected()

    fun onItemClear()
}
