/*
 * A Dialog that sets its content layout, and its window size, gravity and animation, once at
 * construction.
 */
package com.galmevel.module_ad_snmi.view

import android.app.Dialog
import android.content.Context

import com.galmevel.module_ad_snmi.R

/**
 * Width and height default to -2, which is WRAP_CONTENT in Android layout params; the layout is
 * set before the window attributes change.
 */
class CustomDialog(context: Context, layoutId: Int, themeResId: Int = R.style.snmidialog, width: Int = -2, height: Int = -2, gravity: Int = 17,//Gravity.CENTER
                   animationId: Int = 0) : Dialog(context, themeResId) {
    init {
        setContentView(layoutId)
        window!!.let {
            val attributes = it.attributes
            attributes.width = width
            attributes.height = height
            attributes.gravity = gravity
            it.attributes = attributes
            it.setWindowAnimations(animationId)
        }
    }


}
