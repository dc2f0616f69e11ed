/*
 * Lets a horizontal RecyclerView, held as the first child, be dragged past either end by up to 300
 * pixels, then springs it back. onInterceptTouchEvent takes over a move only when the list already
 * shows its first or last item fully and the finger keeps pulling outward. It records that side in
 * leftOrRight. onTouchEvent then shifts the whole layout with scrollTo and, on release, starts the
 * Scroller that computeScroll plays out frame by frame. dispatchTouchEvent stops the parent from
 * taking the gesture unless the gesture turns mostly vertical.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.Scroller

class LLinearLayout : LinearLayout {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    var oldX: Float = 0f
    var oldY: Float = 0f
    var transX: Float = 0f
    var scrollXOld: Int = 0
    /**
     * X of the last down seen by onInterceptTouchEvent; onTouchEvent measures the drag from here,
     * not from oldX.
     */
    var interceptX = 0f
    private val swipeThreshold = 300f
    var rcy: RecyclerView? = null

    private val scroller = Scroller(context)
    /**
     * Only onInterceptTouchEvent sets this: "left" past the start, "right" past the end, empty
     * otherwise, in which case onTouchEvent does not move the layout.
     */
    var leftOrRight = ""

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                oldX = ev.x
                oldY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(ev.y - oldY) > Math.abs(ev.x - oldX)) {
                    // A mostly vertical move hands the gesture back so the parent can intercept
                    // it.
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollXOld = scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                if (!scroller.isFinished) scroller.abortAnimation()

                when (leftOrRight) {
                    "left" -> {
                        // The finger moved right, so the difference is negative; e.g. interceptX
                        // 100 and x 250 give scrollTo(-150), while x 500 exceeds 300 and pins at
                        // -300.
                        transX = if (Math.abs(interceptX - event.x) <= swipeThreshold) interceptX - event.x else -(swipeThreshold.toInt()).toFloat()
                        scrollTo(transX.toInt(), 0)
                    }
                    "right" -> {
                        transX = if (Math.abs(interceptX - event.x) <= swipeThreshold) interceptX - event.x else swipeThreshold
                        scrollTo(transX.toInt(), 0)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                var dis = scrollX - scrollXOld
                if (dis > 0 && dis > swipeThreshold) {
                    dis = swipeThreshold.toInt()
                }
                if (dis < 0 && dis < -swipeThreshold) {
                    dis = (-swipeThreshold).toInt()
                }
                // Animates back by the clamped distance over 300 ms; e.g. scrollX -300 with
                // scrollXOld 0 gives dis -300 and scrolls +300 back to 0.
                scroller.startScroll(scrollX, 0, -dis, 0, 300)
            }
        }
        invalidate()
        // Consumes every event so the later moves and the up keep arriving here.
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Needs rcy set by onFinishInflate and backed by a LinearLayoutManager; otherwise
                // the !! or the cast throws.
                val firstVisibleItemPosition = (rcy!!.layoutManager as LinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()

                // A value below 1 also matches NO_POSITION (-1) when no item is fully visible.
                if (firstVisibleItemPosition < 1 && interceptX - ev.x < 0) {
                    leftOrRight = "left"
                    return true
                }

                val lastPosition = (rcy!!.layoutManager as LinearLayoutManager)
                        .findLastCompletelyVisibleItemPosition()

                if (lastPosition == (rcy!!.layoutManager as LinearLayoutManager).itemCount - 1 && interceptX - ev.x > 0) {
                    leftOrRight = "right"
                    return true
                }

                leftOrRight = ""

            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        rcy = getChildAt(0) as RecyclerView?
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
        }
    }
}
