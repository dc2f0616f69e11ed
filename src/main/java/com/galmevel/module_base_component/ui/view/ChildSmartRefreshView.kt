/*
 * A SmartRefreshLayout meant to sit inside another one, which it looks up on attach and forgets on
 * detach. Each touch-down records the start point and calls c(false) and b(false) on that
 * ancestor. A move with more vertical than horizontal travel asks ancestors not to intercept. On
 * lift or cancel, c(true) and b(true) run 800 ms later, but only if no new gesture has begun by
 * then, and every event still goes on to normal SmartRefreshLayout dispatch.
 */
package com.galmevel.module_base_component.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.math.abs

class ChildSmartRefreshView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : SmartRefreshLayout(context, attributeSet, defStyle) {

    private var lastTouchX = 0
    private var lastTouchY = 0
    private var verticalScrolling = false
    var parentRefreshLayout: SmartRefreshLayout? = null
    /**
     * Recurses up the parent chain and stops at the first match, so an outer SmartRefreshLayout
     * beyond it is never chosen; with none, the field keeps its value.
     */
    fun findParentRefreshLayout(parent: ViewParent?) {
        if (parent == null) return
        if (parent is SmartRefreshLayout) {
            parentRefreshLayout = parent
        } else {
            findParentRefreshLayout(parent.parent)
        }
    }

    init {
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                findParentRefreshLayout(parent)
            }

            override fun onViewDetachedFromWindow(view: View) {
                parentRefreshLayout = null
            }

        })
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x.toInt()
                lastTouchY = ev.y.toInt()
                requestDisallowInterceptTouchEvent(false)
                // Set on every down so that a restore still pending from the previous gesture sees
                // true and skips.
                verticalScrolling = true
                parentRefreshLayout?.c(false)
                parentRefreshLayout?.b(false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // give the parent layout its switches back a little later, unless a new gesture has started
                postDelayed(
                        {

                            if (!verticalScrolling) {
                                parentRefreshLayout?.c(true)
                                parentRefreshLayout?.b(true)
                            }
                        }, 800
                )
                verticalScrolling = false
            }

            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x.toInt()
                val curY = ev.y.toInt()
                Log.e("event :", "deX: " + abs(curX - lastTouchX) + " deY:" + abs(curY - lastTouchY))
                // Moving from (100,100) to (105,130) gives 5 < 30, which counts as vertical; equal
                // travel does not.
                if (abs(curX - lastTouchX) < abs(curY - lastTouchY)) {
                    requestDisallowInterceptTouchEvent(true)
                    verticalScrolling = true
                }
            }

        }




        return super.dispatchTouchEvent(ev)
    }
}
