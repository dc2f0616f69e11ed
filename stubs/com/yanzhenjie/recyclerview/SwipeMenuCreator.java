// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview): its served versions are AndroidX-only,
// and the served support-library recyclerview-swipe has other names. One-letter names are the callers'.
package com.yanzhenjie.recyclerview;

/** Fills the left and right swipe menus of the row at a position. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
