package galmevel.player

import com.galmevel.common.etag.loadImageWithETag
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Loads an image into the view using the ETag-aware loader.
 */
object LoadImageCallback : (SimpleDraweeView, String) -> Unit {
    /**
     * As a function object it can be passed wherever a (view, url) loader is expected.
     */
    override fun invoke(view: SimpleDraweeView, url: String)
        = loadImageWithETag(view, url)
}
