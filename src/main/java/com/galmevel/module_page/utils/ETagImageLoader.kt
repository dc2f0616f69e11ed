package com.galmevel.module_page.utils

import com.facebook.drawee.view.SimpleDraweeView

object ETagImageLoader {
    /**
     * While this is null, setImageUrlForETag loads through setImageURI instead.
     */
    var loadImage: ((SimpleDraweeView, String) -> Unit)? = null
}
