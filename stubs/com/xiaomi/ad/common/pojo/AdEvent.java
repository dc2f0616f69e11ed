// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: an ad event: 0 shown,
// 1 clicked, 2 closed.
package com.xiaomi.ad.common.pojo;

public class AdEvent {
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_CANCEL = 2;
    public final int mType;

    public AdEvent(int type) {
        mType = type;
    }
}
