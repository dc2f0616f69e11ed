// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview): its served versions are AndroidX-only,
// and the served support-library recyclerview-swipe has other names. One-letter names are the callers'.
package com.yanzhenjie.recyclerview;

/** The clicked menu's row, handed to the click listener. */
public class SwipeMenuBridge {
    private final SwipeRecyclerView.MenuRow row;
    private final int position;

    SwipeMenuBridge(SwipeRecyclerView.MenuRow row, int position) {
        this.row = row;
        this.position = position;
    }

    /** Index of the clicked button in its menu. */
    public int getPosition() {
        return position;
    }

    /** Closes the row's menu. */
    public void c() {
        row.close();
    }
}
