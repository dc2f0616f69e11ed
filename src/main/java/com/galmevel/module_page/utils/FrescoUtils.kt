/*
 * Shows an image with a box-blur postprocessor applied through Fresco.
 */
package com.galmevel.module_page.utils

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder

object FrescoUtils {
    fun showUrlBlur(view: SimpleDraweeView, url: String?, iterations: Int, blurRadius: Int) {
        try {
            // The blur runs as a Fresco postprocessor; iterations and blurRadius go straight to
            // IterativeBoxBlurPostProcessor.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build()
            val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(view.controller)
                    .setImageRequest(request)
                    .build()
            view.controller = controller
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure while building the request or controller, the url is shown plainly
            // without blur.
            view.setImageURI(url)
        }
    }
}
