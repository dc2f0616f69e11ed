// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview): its served versions are AndroidX-only,
// and the served support-library recyclerview-swipe has other names. One-letter names are the callers'.
package com.yanzhenjie.recyclerview;

/** Called when a swipe menu item of the row at a position is clicked. */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
