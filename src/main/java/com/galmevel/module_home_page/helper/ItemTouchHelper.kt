/*
 * Base drag-to-reorder callback for a RecyclerView: it allows dragging only, in four directions
 * for grid layouts and up/down otherwise, and refuses moves between different view types or
 * involving position 0. Accepted moves go to the adapter when it implements OnItemMoveListener.
 * View holders implementing OnDragVHListener are told when a drag starts and ends so they can
 * change and restore their look. Swiping and long-press dragging are off, so a drag begins only
 * when the owning touch helper's startDrag is called.
 */
package com.galmevel.module_home_page.helper

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper as SupportItemTouchHelper

/**
 * 主要是设置点击和移动的限制，当点击后交换会回调数据交换，以及定义样式的一些操作。
 */
abstract class ItemTouchHelper : android.support.v7.widget.helper.ItemTouchHelper.Callback() {
    /**
     * 当用户拖动一个条目的时候，也就是很多人常常说的那个抓取到条目的时候，这里要注意，如果是GridLayoutManager的话是可以上下左右移动的，如果是LinearLayoutManager的话就只能是上下移动的
     */
    override fun getMovementFlags(recyclerView: RecyclerView,
                                  viewHolder: RecyclerView.ViewHolder): Int {
        // 设置拖拽方向
        val layoutManager = recyclerView.layoutManager
        // Swipe flags are 0 in both branches, so only drag bits are set; a LinearLayoutManager
        // list gets UP|DOWN and cannot be dragged sideways.
        val dragFlags: Int = when (layoutManager) {
            is GridLayoutManager, is StaggeredGridLayoutManager -> // 所有方向。
                SupportItemTouchHelper.Callback.makeMovementFlags(
                        SupportItemTouchHelper.UP or SupportItemTouchHelper.DOWN or
                                SupportItemTouchHelper.LEFT or SupportItemTouchHelper.RIGHT,
                        0)
            else -> // 上下.
                SupportItemTouchHelper.Callback.makeMovementFlags(
                        SupportItemTouchHelper.UP or SupportItemTouchHelper.DOWN, 0)
        }
        return dragFlags
    }

    /**
     * 当用户移动一个条目的时候，可以获取原来的position 以及目标的position，这时就要通过interface通知adapter发生数据交换
     */
    override fun onMove(recyclerView: RecyclerView,
                        srcHolder: RecyclerView.ViewHolder,
                        targetHolder: RecyclerView.ViewHolder): Boolean {

        if (srcHolder.itemViewType != targetHolder.itemViewType) {//不能交换不同viewType的条目位置
            return false
        }
        // Position 0 stays fixed: it can neither be dragged elsewhere nor be displaced by another
        // item.
        if (srcHolder.adapterPosition == 0 || targetHolder.adapterPosition == 0) {//position 0 的条目不能参与交换
            return false
        }

        val adapter = recyclerView.adapter
        // True is returned even when the adapter lacks the listener, so the move counts as done
        // without any data swap.
        if (adapter is OnItemMoveListener) {
            adapter.onItemMove(srcHolder.adapterPosition, targetHolder.adapterPosition)
        }
        return true
    }

    /**
     * 当用户抓取一个条目的时候,这个方法会回调，回调viewholder会被抓到需要改变样式的时候去改变
     */
    override fun onSelectedChanged(srcHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state, in practice dragging since swipe is off, lets the holder restyle.
        if (actionState != SupportItemTouchHelper.ACTION_STATE_IDLE) {
            if (srcHolder is OnDragVHListener) {
                srcHolder.onItemSelected()
            }
        }

        super.onSelectedChanged(srcHolder, actionState)
    }

    /**
     * 用户松开标签的时候
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Runs once the interaction ends, so the holder can undo what onItemSelected changed.
        if (viewHolder is OnDragVHListener) {
            viewHolder.onItemClear()
        }

        super.clearView(recyclerView, viewHolder)
    }

    /**
     * 当用户左右滑动某条目的时候，会回调这里面的方法
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    /**
     * return ture can swiped 可以左右滑动，false can't swiped
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    /**
     * 可以长按拖动，false 为不可以
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }
}
