/*
 * Fresco image view that records the coordinates of the down and up touches reaching its
 * onTouchEvent, then returns the result of the normal handling, so callers can read where a press
 * started and ended.
 */
package com.seltara.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.facebook.drawee.view.SimpleDraweeView

open class MotionRecordDraweeView : SimpleDraweeView, IViewMotionRecord {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Every value stays zero until the first matching event arrives.
     */
    override var downX: Float = 0f
    override var downY: Float = 0f
    override var downRawX: Float = 0f
    override var downRawY: Float = 0f
    override var upX: Float = 0f
    override var upY: Float = 0f
    override var upRawX: Float = 0f
    override var upRawY: Float = 0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        whenTouch(event)
        return super.onTouchEvent(event)
    }

}
