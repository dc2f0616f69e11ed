package com.galmevel.module_base_component.ui.view.decoration

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

/**
 * Des: 添加开头结尾的margin
 */
class MarginItemDecoration(private val orientation: Int, /**
                           * 添加的间距
                           */
        private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * Retrieve any offsets for the given item. Each field of `outRect` specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * The default implementation sets the bounds of outRect to 0 and returns.
     *
     *
     * If this ItemDecoration does not affect the positioning of item views, it should set
     * all four fields of `outRect` (left, top, right, bottom) to zero
     * before returning.
     *
     *
     * If you need to access Adapter for additional data, you can call
     * [RecyclerView.getChildAdapterPosition] to get the adapter position of the View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // 若item个数为0则不进行操作
        val count = parent.adapter?.itemCount ?: 0
        // With no items nothing is offset; super has already left outRect at zero.
        if (count <= 0) {
            return
        }
        val layoutManager = parent.layoutManager// 分别为item的左边、上边、右边、下边间隔的像素值

        // A vertical list only gets top and bottom space; any other orientation only gets left and
        // right space.
        val leftSpace = if (orientation == OrientationHelper.VERTICAL) 0 else space
        val topSpace = if (orientation == OrientationHelper.VERTICAL) space else 0
        val rightSpace = if (orientation == OrientationHelper.VERTICAL) 0 else space
        val bottomSpace = if (orientation == OrientationHelper.VERTICAL) space else 0// 为第一个item和最后一个item时额外添加间距

        // Only the first item gets the leading space and only the last gets the trailing space;
        // with a single item only the leading space applies.
        if (layoutManager is LinearLayoutManager) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(leftSpace, topSpace, 0, 0)
            } else if (parent.getChildAdapterPosition(view) == count - 1) {
                outRect.set(0, 0, rightSpace, bottomSpace)
            }
        }
        // GridLayoutManager is a LinearLayoutManager, so grid items also pass the block above and
        // this block then overwrites outRect for the first and last column.
        if (layoutManager is GridLayoutManager) {
            val spanCount = this.resolveSpanCount(parent)
            // For example, with 3 spans, adapter position 5 gives index 2, which is the last
            // column.
            val index = parent.getChildAdapterPosition(view) % spanCount// 一行的首尾添加额外边距

            if (index == 0) {
                outRect.set(space, 0, 0, 0)
            } else if (index == spanCount - 1) {
                outRect.set(0, 0, space, 0)
            }
        }
    }

    /**
     * 获取RecyclerView中每行(列）item的个数
     *
     * @param parent
     * @return
     */
    private fun resolveSpanCount(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager

        // Only reached for a GridLayoutManager here; the other branches return the item count for
        // a plain linear list, or -1.
        if (layoutManager is GridLayoutManager) {
            return layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.spanCount
        } else if (layoutManager is LinearLayoutManager) {
            return layoutManager.itemCount
        }

        return -1
    }
}
