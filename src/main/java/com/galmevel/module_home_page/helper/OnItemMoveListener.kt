/*
 * Implemented by adapters to receive accepted drag moves as position pairs.
 */
package com.galmevel.module_home_page.helper

/**
 * 这个接口用于ItemTouchHelper 回调，当用户移动标签的时候，将交换信息，通知到adapter
 */
interface OnItemMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
