/*
 * Wraps a horizontal RecyclerView, its first child, and lets it be dragged up to 300 px past
 * either end, springing back on release. onInterceptTouchEvent takes a move only at the list's
 * start with the finger moving right, or at its end with the finger moving left, and records the
 * direction. onTouchEvent then shifts the content with scrollTo. On release it starts a Scroller
 * that computeScroll steps each frame. dispatchTouchEvent decides when the parent may take the
 * gesture.
 */
package com.galmevel.module_page.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.Scroller
import kotlin.math.abs

class HorizontalRecyclerParent : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * X of the last press seen by onInterceptTouchEvent; overscroll distance is measured from it.
     */
    var interceptX = 0f
    var oldY = 0f
    var oldX = 0f
    /**
     * Set in onFinishInflate; intercepting a move needs it to be a RecyclerView with a
     * LinearLayoutManager.
     */
    var rcy: RecyclerView? = null
    var transX = 0f
    private val maxScroller = 300f
    private val scroller = Scroller(context)
    private var leftOrRight = ScrollDirection.None
    /**
     * scrollX at the press, so the release animation returns by the distance scrolled in this
     * gesture.
     */
    var scrollXOld = 0
    //按下时禁止父布局拦截，纵向滑动为主时再交还给父布局
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                this.oldX = ev.x
                this.oldY = ev.y
                // Keeps the parent from intercepting, so a horizontal drag reaches this view
                // first.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once vertical travel since the press exceeds horizontal travel, the parent may
                // take the gesture.
                if (abs(ev.y - oldY) > abs(ev.x - oldX)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    //如果滑动事件拦截后，依旧可以自己来控制要滑动的关键代码
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollXOld = scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                // A new drag stops the return animation so computeScroll does not fight scrollTo.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                when (leftOrRight) {
                    ScrollDirection.Left -> {
                        // E.g. pressed at x=100 with the finger at 250 gives -150; at 500 the
                        // shift clamps to -300.
                        transX = if (abs(interceptX - event.x) <= maxScroller) {
                            interceptX - event.x
                        } else {
                            -maxScroller
                        }
                        scrollTo(transX.toInt(), 0)      //  让foreview随手指而动
                    }
                    ScrollDirection.Right -> {
                        transX = if (abs(interceptX - event.x) <= maxScroller) {
                            interceptX - event.x
                        } else {
                            maxScroller
                        }
                        scrollTo(transX.toInt(), 0)
                    }
                    else -> {}
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Distance moved this gesture, clamped to ±300; scrolling back by it over 300 ms
                // restores the offset at the press.
                var i = scrollX - scrollXOld
                if (i > 0 && i > maxScroller) {
                    i = maxScroller.toInt()
                }
                if (i < 0 && i < -maxScroller) {
                    i = -maxScroller.toInt()
                }
                //触发回弹到初始位置的动画
                scroller.startScroll(scrollX, 0, -i, 0, 300)
            }
        }

        invalidate()
        // Consumes every event so the rest of an intercepted gesture keeps arriving here.
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // A result below 1 also covers -1, when no item is fully visible.
                if ((rcy!!.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < 1 && interceptX - ev.x < 0) {
                    leftOrRight = ScrollDirection.Left
                    return true
                }
                if ((rcy!!.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == (rcy!!.layoutManager as LinearLayoutManager).itemCount - 1 && interceptX - ev.x > 0) {
                    leftOrRight = ScrollDirection.Right
                    return true
                }
                // Otherwise the RecyclerView keeps the move, and a None direction makes
                // onTouchEvent leave the offset alone.
                leftOrRight = ScrollDirection.None
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        rcy = getChildAt(0) as RecyclerView?
    }
}
