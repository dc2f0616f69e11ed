/*
 * Extends CollapsingToolbarLayout and, after each layout pass, rebuilds a closed path from the
 * view's current size, with a dark anti-aliased paint prepared beside it.
 */
package com.galmevel.module_my.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.support.design.widget.CollapsingToolbarLayout
import android.util.AttributeSet
import org.jetbrains.anko.dip

/**
 * 描述：自定义Toolbar
 */
class CustomCollapsingToolbarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = Color.parseColor("#454545")
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The path is rebuilt on every layout so it follows the latest size: its lower edge starts
        // 40dp above the bottom on the left, bows down through a curve controlled at the bottom
        // center, and returns 40dp above the bottom on the right before closing across the top.
        path.reset()
        path.moveTo(0f, (height - context.dip(40)).toFloat())
        path.quadTo((width / 2).toFloat(), height.toFloat(), width.toFloat(), (height - context.dip(40)).toFloat())
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(0f, 0f)
        path.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
