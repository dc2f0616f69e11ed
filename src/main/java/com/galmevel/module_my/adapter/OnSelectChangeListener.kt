/*
 * Callback contract that reports either a single selected position or a start-to-end selection.
 */
package com.galmevel.module_my.adapter

interface OnSelectChangeListener {
    fun onSelected(position: Int)
    fun onRangeSelected(start: Int, end: Int)
}
