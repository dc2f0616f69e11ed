// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview): its served versions are AndroidX-only,
// and the served support-library recyclerview-swipe has other names. One-letter names are the callers'.
package com.yanzhenjie.recyclerview;

import java.util.ArrayList;
import java.util.List;

/** The buttons on one side of a row. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    /** Adds a button. */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
