/*
 * Lets a view keep the view-local and raw screen coordinates of its latest down and up touch;
 * implementers supply the eight fields and pass their touch events to whenTouch.
 */
package com.seltara.ad.view

import android.view.MotionEvent

interface IViewMotionRecord {

    var downX: Float
    var downY: Float
    var downRawX: Float
    var downRawY: Float
    var upX: Float
    var upY: Float
    var upRawX: Float
    var upRawY: Float

    fun whenTouch(e: MotionEvent?) {
        // Null events and any other action, such as move or cancel, leave every stored value
        // unchanged.
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下时的坐标
                downX = e.x
                downY = e.y
                downRawX = e.rawX
                downRawY = e.rawY
            }
            MotionEvent.ACTION_UP -> {
                // 记录抬起时的坐标
                upX = e.x
                upY = e.y
                upRawX = e.rawX
                upRawY = e.rawY
            }
        }
    }
}
