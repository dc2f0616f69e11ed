// Stand-in for flexbox-layout (com.google.android.flexbox): the served versions are AndroidX-only, and
// the callers use the support-library RecyclerView.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;
    public static final int ROW_REVERSE = 1;
    public static final int COLUMN = 2;
    public static final int COLUMN_REVERSE = 3;

    private FlexDirection() {
    }
}
