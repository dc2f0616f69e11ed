/*
 * A TextView with a translucent background, used as a floating hint. It shows a single line of
 * bold white text along the bottom center and can show an optional icon above the text. Each of
 * the three constructors applies the same styling, so the look is the same whether the view is
 * built in code or from XML.
 */
package com.galmevel.module_play.play.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.lines
import org.jetbrains.anko.textColor

class FloatGestureView : TextView {
    /**
     * 顶部图标资源 id
     */
    var src = 0
        set(src) {
            // A resource id placed as the top compound drawable at its intrinsic size. A value of
            // 0 removes the icon.
            field = src
            setCompoundDrawablesWithIntrinsicBounds(0, src, 0, 0)
        }

    constructor(context: Context) : super(context) {
        backgroundColor = Color.parseColor("#77000000")
        // Horizontal centering combined with bottom gravity keeps the text under the top icon.
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        lines = 1
        textColor = Color.WHITE
        paint.isFakeBoldText = true
        // 10 dp of top and bottom padding, converted to pixels for the device density.
        setPadding(0, dip(10), 0, dip(10))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        backgroundColor = Color.parseColor("#77000000")
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        lines = 1
        textColor = Color.WHITE
        paint.isFakeBoldText = true
        setPadding(0, dip(10), 0, dip(10))
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        backgroundColor = Color.parseColor("#77000000")
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        lines = 1
        textColor = Color.WHITE
        paint.isFakeBoldText = true
        setPadding(0, dip(10), 0, dip(10))
    }
}
