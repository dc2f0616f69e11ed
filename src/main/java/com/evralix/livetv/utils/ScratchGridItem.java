package com.evralix.livetv.utils;

/**
 * One cell under the scratch card: the symbol (its drawable) it hides.
 */
public class ScratchGridItem {
    private final int res;

    public ScratchGridItem(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
