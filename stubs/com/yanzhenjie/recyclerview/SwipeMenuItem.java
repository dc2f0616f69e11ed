// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview): its served versions are AndroidX-only,
// and the served support-library recyclerview-swipe has other names. One-letter names are the callers'.
package com.yanzhenjie.recyclerview;

import android.content.Context;

/** One button of a swipe menu. */
public class SwipeMenuItem {
    final Context context;
    CharSequence text;
    int backgroundColor;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Sets the text. */
    public SwipeMenuItem a(CharSequence text) {
        this.text = text;
        return this;
    }

    /** Sets the background colour. */
    public SwipeMenuItem c(int color) {
        backgroundColor = color;
        return this;
    }

    /** Sets the width in pixels. */
    public SwipeMenuItem j(int width) {
        this.width = width;
        return this;
    }

    /** Sets the height in pixels (or a LayoutParams constant). */
    public SwipeMenuItem k(int height) {
        this.height = height;
        return this;
    }
}
