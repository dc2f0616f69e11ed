/*
 * Works out left and right gaps for grid items from how many items of the same width have been
 * measured in a row. getItemOffsets turns the span size into a per-row item count. It keeps a
 * running count of consecutive items with that count. The count modulo the per-row value picks
 * first, last or middle column spacing. The scroll listener feeds in the direction, and a change
 * of direction clears the count. The first and last column spacings swap when scrolling downward.
 */
package com.galmevel.module_page.ui

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import java.util.LinkedHashMap

class PostItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Holds the layout position of the item measured last.
     */
    var preposstion = 0
    private val space: Int
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup
    /**
     * Records that the counter was last cleared for a downward scroll, so each direction change
     * clears positionMap only once.
     */
    var isDropUp = false
    //滑动方向
    var scrollDirectionIsUp = true
    /**
     * After every getItemOffsets call this holds exactly one entry: the current items-per-row
     * value mapped to the length of its current run.
     */
    var positionMap: MutableMap<Int, Int> = LinkedHashMap()

    constructor(space: Int, spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup
        this.space = space
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // Reset the per-span counter whenever the scroll direction flips
        if (!scrollDirectionIsUp) {
            if (!isDropUp) {
                positionMap.clear()
                isDropUp = true
            }
        } else if (scrollDirectionIsUp && isDropUp) {
            positionMap.clear()
            isDropUp = false
        }
        // Items per row. For example, a span size of 30 gives 1, 15 gives 2 and 10 gives 3.
        val spanSize = 30 / spanSizeLookup.getSpanSize(position)
        // Clearing before the put keeps a single entry. When the per-row value changes, its run
        // restarts at 1.
        if (positionMap.containsKey(spanSize)) {
            val count = positionMap[spanSize]
            positionMap.clear()
            positionMap.put(spanSize, (count ?: 0) + 1)
        } else {
            positionMap.clear()
            positionMap.put(spanSize, 1)
        }
        // A full-width item gets the whole gap on both sides.
        if (spanSize == 1) {
            outRect.left = space
            outRect.right = space
        } else {
            if (scrollDirectionIsUp) {
                // With 2 per row, count 1 is the left column (full left gap, half right), count 2
                // gives 0 and is the right column. With 3 per row, counts of 2 fall to the middle
                // branch with half gaps on both sides.
                if (positionMap[spanSize]!! % spanSize == 1) {
                    outRect.left = space
                    outRect.right = space / 2
                } else if (positionMap[spanSize]!! % spanSize == 0) {
                    outRect.left = space / 2
                    outRect.right = space
                } else {
                    outRect.left = space / 2
                    outRect.right = space / 2
                }
            } else {
                // While scrolling downward the edge spacings are mirrored: the first item counted
                // in a run gets a half left gap and the full right gap.
                if (positionMap[spanSize]!! % spanSize == 1) {
                    outRect.left = space / 2
                    outRect.right = space
                } else if (positionMap[spanSize]!! % spanSize == 0) {
                    outRect.left = space
                    outRect.right = space / 2
                } else {
                    outRect.left = space / 2
                    outRect.right = space / 2
                }
            }
        }
        Log.e("outRect", "${positionMap[spanSize]}   $position outRect = ${outRect.left} - ${outRect.top} - ${outRect.right} - ${outRect.bottom}")
        preposstion = position
    }

    /**
     * Direction only updates if this listener is added to the RecyclerView. Otherwise
     * scrollDirectionIsUp stays true.
     */
    var listener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A dy of zero counts as upward.
            scrollDirectionIsUp = dy >= 0

        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

    }
}
