/*
 * Lets an image load be routed through a replaceable loader hook and falls back to Fresco's own
 * setImageURI.
 */
package com.galmevel.module_page.utils

import com.facebook.drawee.view.SimpleDraweeView

object ETagImageLoader {
    var loadImage: ((SimpleDraweeView, String) -> Unit)? = null
}

fun SimpleDraweeView.setImageUrlForETag(url: String?) {
    // Falls back when no hook is installed or the url is null or empty, so the hook is only ever
    // called with a non-empty url.
    if (ETagImageLoader.loadImage == null || url.isNullOrEmpty()) {
        setImageURI(url)
        return
    }
    ETagImageLoader.loadImage!!.invoke(this, url)
}
