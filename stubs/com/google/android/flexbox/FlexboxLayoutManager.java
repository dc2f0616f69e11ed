// Stand-in for flexbox-layout (com.google.android.flexbox): the served versions are AndroidX-only, and
// the callers use the support-library RecyclerView.
// Lays the items out in rows (left to right, or right to left for ROW_REVERSE), starting a new row
// when an item does not fit and wrapping is on, each row placed at the start, end or centre; the rows
// scroll vertically. Column directions are laid out as rows too. A list that wraps its content is as
// high as its rows (auto-measure, as the library's manager has it).
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int top = getPaddingTop();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = width(child);
            if (!row.isEmpty() && flexWrap != FlexWrap.NOWRAP && rowWidth + w > available) {
                top += placeRow(row, rowWidth, available, top);
                row.clear();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += w;
        }
        if (!row.isEmpty()) {
            top += placeRow(row, rowWidth, available, top);
        }
        contentHeight = top + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    private int width(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    /** Places one row at the given top and returns its height. */
    private int placeRow(List<View> row, int rowWidth, int available, int top) {
        int free = Math.max(0, available - rowWidth);
        int x = getPaddingLeft() + (justifyContent == JustifyContent.FLEX_END ? free
                : justifyContent == JustifyContent.CENTER ? free / 2 : 0);
        boolean reverse = flexDirection == FlexDirection.ROW_REVERSE;
        int height = 0;
        for (int i = 0; i < row.size(); i++) {
            View child = row.get(reverse ? row.size() - 1 - i : i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            layoutDecorated(child, left, top + lp.topMargin, left + getDecoratedMeasuredWidth(child),
                    top + lp.topMargin + getDecoratedMeasuredHeight(child));
            x += width(child);
            height = Math.max(height, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
        }
        return height;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(scrollOffset + dy, max));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
