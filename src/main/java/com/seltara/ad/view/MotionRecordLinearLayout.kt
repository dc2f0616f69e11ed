/*
 * LinearLayout that stores the local and raw coordinates of the down and up touches reaching its
 * own onTouchEvent, and then returns whatever the normal layout handling returns.
 */
package com.seltara.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class MotionRecordLinearLayout : LinearLayout, IViewMotionRecord{

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override var downX: Float = 0f
    override var downY: Float = 0f
    override var downRawX: Float = 0f
    override var downRawY: Float = 0f
    override var upX: Float = 0f
    override var upY: Float = 0f
    override var upRawX: Float = 0f
    override var upRawY: Float = 0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Recording comes first and has no effect on what super returns.
        whenTouch(event)
        return super.onTouchEvent(event)
    }
}
