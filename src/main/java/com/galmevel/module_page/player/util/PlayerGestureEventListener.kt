/*
 * Callbacks that PlayerGestureDetector sends for down, single tap, double tap, each slide step and
 * slide end. Every method has an empty default body, so an implementer overrides only the ones it
 * needs.
 */
package com.galmevel.module_page.player.util

import android.view.MotionEvent

interface PlayerGestureEventListener {
    /**
     * 收到 down 事件
     */
    fun onFirstDown(e: MotionEvent) {}

    /**
     * 点击屏幕，有可能多一个 onSingleTapUp，但要真点没触发双击事件，则触发 onSingleTapConfirmed
     */
    fun onSingleTap() {}

    /**
     * 双击屏幕
     */
    fun onDoubleTap() {}

    /**
     * 上下左右滑动屏幕
     */
    fun onSliding(gestureEvent: PlayerGestureEvent, startEvent: MotionEvent, endEvent: MotionEvent, distanceX: Float, distanceY: Float) {}

    /**
     * 手指从屏幕上抬起
     */
    fun onSlidingEnd(gestureEvent: PlayerGestureEvent, event: MotionEvent) {}
}
