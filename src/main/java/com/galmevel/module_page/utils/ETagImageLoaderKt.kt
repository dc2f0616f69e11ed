@file:JvmName("ETagImageLoaderKt")

package com.galmevel.module_page.utils

import com.facebook.drawee.view.SimpleDraweeView

fun SimpleDraweeView.setImageUrlForETag(url: String?) {
    // A null or empty url never reaches the hook, so the hook only receives non-empty strings.
    if (ETagImageLoader.loadImage == null || url.isNullOrEmpty()) {
        setImageURI(url)
        return
    }
    ETagImageLoader.loadImage!!.invoke(this, url)
}
