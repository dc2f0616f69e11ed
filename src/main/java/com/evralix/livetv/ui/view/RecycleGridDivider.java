package com.evralix.livetv.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing round the cells of a grid list.
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public RecycleGridDivider(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
    }
}
