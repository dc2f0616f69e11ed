// Stand-in for flexbox-layout (com.google.android.flexbox): the served versions are AndroidX-only, and
// the callers use the support-library RecyclerView.
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;

    private JustifyContent() {
    }
}
