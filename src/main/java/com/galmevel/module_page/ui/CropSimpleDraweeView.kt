/*
 * A Fresco SimpleDraweeView that decodes each image at the view's own measured size. Each
 * setImageURI call is posted, so it runs after measurement. If both dimensions are positive and
 * the uri is non-null, it builds a resized request and a new controller. Otherwise it falls back
 * to the default loading path.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.galmevel.module_player.utils.SCLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * 直接指定宽高 进行图片解码
 */

class CropSimpleDraweeView : SimpleDraweeView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleAttr: Int) : super(context, attrs, defStyle, defStyleAttr)

    companion object {
        val TAG = "CropSimpleDraweeView-NewPage"
    }

    /**
     * Because the work is posted, the image load starts later from the view's message queue, not
     * within this call.
     */
    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        post {
            SCLogger.info(TAG, "图片宽高 ：w = $measuredWidth h =$measuredHeight")
            if (0 < measuredWidth && 0 < measuredHeight && null != uri) {
                setImageURI(measuredWidth, measuredHeight, uri, callerContext)
            } else {
                super.setImageURI(uri, callerContext)
            }
        }
    }

    private fun setImageURI(width: Int, height: Int, uri: Uri, callerContext: Any?) {
        val request = ImageRequestBuilder.newBuilderWithSource(uri).let { imageRequestBuilder ->
            imageRequestBuilder.setResizeOptions(ResizeOptions(width, height))
            imageRequestBuilder.build()
        }
        val dc = Fresco.newDraweeControllerBuilder().let {
            it.setCallerContext(callerContext)
            // Passing the old controller lets Fresco reuse it.
            it.setOldController(controller)
            it.setImageRequest(request)//加载request
            it.build()
        }
        controller = dc as DraweeController?
    }
}
