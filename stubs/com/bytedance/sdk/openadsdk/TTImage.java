// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: an ad image: the
// placeholder image.
package com.bytedance.sdk.openadsdk;

import adstandin.PlainAd;

public class TTImage {
    public int getWidth() { return 16; }

    public int getHeight() { return 9; }

    public String getImageUrl() { return PlainAd.IMAGE_URL; }

    public boolean isValid() { return true; }
}
