package com.galmevel.module_base_component.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A floating view the user can drag; let go, it moves to the nearer side edge of its parent. A
 * touch that does not move is left to the children as a click.
 */
open class EdgeFloatFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> dragging = dragging || Math.abs(ev.rawX - downRawX) > touchSlop || Math.abs(ev.rawY - downRawY) > touchSlop
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                translationX += event.rawX - downRawX
                translationY += event.rawY - downRawY
                downRawX = event.rawX
                downRawY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val parentWidth = (parent as? View)?.width ?: return true
                val center = left + translationX + width / 2
                val target = if (center < parentWidth / 2) -left.toFloat() else (parentWidth - right).toFloat()
                animate().translationX(target).setDuration(200).start()
                dragging = false
            }
        }
        return true
    }
}
