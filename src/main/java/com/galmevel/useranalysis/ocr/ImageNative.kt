/*
 * Loads a native library on first use and passes it a bitmap, returning the native result.
 */
package com.galmevel.useranalysis.ocr

import android.graphics.Bitmap

object ImageNative {
    init {
        System.loadLibrary("nativeOcr")
    }

    external fun getBitmap2Ocr(bitmap: Bitmap): ImageJni
}
