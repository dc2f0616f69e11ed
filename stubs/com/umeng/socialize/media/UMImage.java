// Stand-in for Umeng share's UMImage: an image to share, from a resource, a URL or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Object source;
    private CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, int resId) { source = resId; }

    public UMImage(Context context, String url) { source = url; }

    public UMImage(Context context, Bitmap bitmap) { source = bitmap; }

    public CompressStyle getCompressStyle() { return compressStyle; }

    public void setCompressStyle(CompressStyle style) { compressStyle = style; }

    public enum CompressStyle { SCALE, QUALITY }
}
