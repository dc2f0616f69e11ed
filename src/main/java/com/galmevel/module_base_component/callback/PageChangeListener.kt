/*
 * Callback that receives a page position and a count when a page changes.
 */
package com.galmevel.module_base_component.callback

interface PageChangeListener {
    fun onPageChanged(pagePosition: Int, count: Int)
}
