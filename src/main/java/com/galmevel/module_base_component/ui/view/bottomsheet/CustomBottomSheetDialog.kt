/*
 * Sizes a bottom sheet dialog to the full screen width and to the display height minus the status
 * bar, and pins it to the bottom edge. It also clears the sheet container's background. All of
 * this runs in onCreate, after the superclass has set up the window.
 */
package com.galmevel.module_base_component.ui.view.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galmevel.common.R
import com.galmevel.common.util.UiUtil
import com.galmevel.module_base_component.app.BaseApp

class CustomBottomSheetDialog : BottomSheetDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, actionThemeResId: Int) : super(context, actionThemeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        if (window != null) {
            val resources = BaseApp.application.resources
            val displayMetrics = resources.displayMetrics
            // For example, a 1920-pixel display with a 60-pixel status bar gives a 1860-pixel tall
            // window.
            var screenHeight = displayMetrics.heightPixels - UiUtil.getStatusBarHeight()
            // A zero or negative height is not a usable size, so the window falls back to filling
            // its parent.
            if (screenHeight <= 0) {
                screenHeight = ViewGroup.LayoutParams.MATCH_PARENT
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
            window.setGravity(Gravity.BOTTOM)
            // bottom sheet
            val frameLayout = window.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // Nothing changes when the container view is not found.
            frameLayout?.setBackgroundResource(android.R.color.transparent)
        }
    }
}
