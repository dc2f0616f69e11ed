// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: one ad found for a slot.
package com.xiaomi.ad;

public class NativeAdInfoIndex {
    final String positionId;

    public NativeAdInfoIndex(String positionId) {
        this.positionId = positionId;
    }
}
