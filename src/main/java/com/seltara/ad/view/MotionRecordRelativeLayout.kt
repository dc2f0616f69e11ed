/*
 * RelativeLayout that records the down and up coordinates of touches reaching its onTouchEvent,
 * without changing how the event is handled.
 */
package com.seltara.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class MotionRecordRelativeLayout : RelativeLayout, IViewMotionRecord {

    constructor(context: Context) : super(context)
    /**
     * Unlike the other recording views, attrs is non-null here, so Kotlin callers cannot pass
     * null.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Values stay zero until a matching event arrives, and each new event overwrites them.
     */
    override var downX: Float = 0f
    override var downY: Float = 0f
    override var downRawX: Float = 0f
    override var downRawY: Float = 0f
    override var upX: Float = 0f
    override var upY: Float = 0f
    override var upRawX: Float = 0f
    override var upRawY: Float = 0f

    /**
     * 处理事件触摸事件，如果后面的View把事件消费了，就不会走到这里来，
     * 但是我们只需要在上面记录事件的坐标即可，该事件不需要在本View里面进行消费
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        whenTouch(event)
        return super.onTouchEvent(event)
    }
}
