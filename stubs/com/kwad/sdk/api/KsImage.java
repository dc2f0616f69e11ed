// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: an ad image: the
// placeholder image.
package com.kwad.sdk.api;

import adstandin.PlainAd;

public class KsImage {
    public String getImageUrl() { return PlainAd.IMAGE_URL; }

    public int getWidth() { return 16; }

    public int getHeight() { return 9; }

    public boolean isValid() { return true; }
}
