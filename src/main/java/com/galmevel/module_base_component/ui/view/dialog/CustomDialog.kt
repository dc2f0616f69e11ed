/*
 * Dialog that shows a given layout and sets window width, height, gravity and animation style from
 * constructor arguments, by default wrap-content and centred.
 */
package com.galmevel.module_base_component.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.galmevel.common.R
import org.jetbrains.anko.wrapContent

class CustomDialog constructor(context: Context, layout: Int, theme: Int = R.style.dialog,width: Int = wrapContent
                               , height: Int = wrapContent, gravity: Int = Gravity.CENTER, windowAnimations: Int = 0) : Dialog(context, theme) {

    init {
        // The content view is set first; window!! throws if the Dialog has no window.
        setContentView(layout)
        val window: Window = this.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.width = width
        params.height = height
        params.gravity = gravity
        window.attributes = params
        window.setWindowAnimations(windowAnimations)
    }
}
