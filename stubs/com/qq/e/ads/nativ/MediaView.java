// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: the plain layout a
// native video ad plays in; the stand-in plays its video by the clock.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
