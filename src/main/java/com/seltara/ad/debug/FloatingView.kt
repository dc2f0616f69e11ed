/*
 * A Button meant to sit in a window that can move itself by updating the WindowManager layout
 * params given through setParams.
 */
package com.seltara.ad.debug

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.Button

class FloatingView : Button {
    private var mParams: WindowManager.LayoutParams? = null
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    private var downX: Float = 0f;
    private var downY: Float = 0f;
    fun setParams(params: WindowManager.LayoutParams) {
        mParams = params
    }

    /**
     * Copies the event's view-relative x and y into the params and relayouts; without setParams
     * first the params stay null, and a null event relayouts without moving.
     */
    private fun updateViewPosition(event: MotionEvent?) {
        Log.d("updateVIewPosition","x:${event?.x} , y:${event?.y}")
        event?.let {
            mParams?.x = event.x.toInt()
            mParams?.y = event.y.toInt()
        }
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(this, mParams)
    }
}
