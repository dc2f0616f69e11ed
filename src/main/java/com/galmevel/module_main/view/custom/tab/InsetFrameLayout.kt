/*
 * Gives each child the same incoming window insets and returns them unchanged, so one child using
 * them does not hide them from its siblings. From API 21 up, adding a child asks for a fresh
 * insets pass, so late-added children receive insets too.
 */
package com.galmevel.module_main.view.custom.tab

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

class InsetFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // "> KITKAT_WATCH" (20) means this only runs from API 21 up.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        // The new child gets nothing until a new pass runs, so one is requested
                        // each time a child is added.
                        requestApplyInsets()
                    }
                }

                override fun onChildViewRemoved(parent: View?, child: View?) {

                }

            })
        }
    }

    @TargetApi(20)
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        // The check needs API 21 or higher despite @TargetApi(20); below that, insets are returned
        // without being passed on.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for(index in 0 until childCount) {
                getChildAt(index).dispatchApplyWindowInsets(insets)
            }
        }
        // The result of each child's dispatch is ignored, so the parent gets back the insets it
        // passed in.
        return insets
    }
}
