/*
 * Turns raw touch events into player gestures (single tap, double tap, and horizontal or vertical
 * slides) and reports them to a PlayerGestureEventListener. The host feeds every MotionEvent into
 * onTouchEvent, which first closes any running slide on up or cancel and then hands the event to a
 * GestureDetectorCompat whose two listeners, set up in init, classify scrolls and forward taps.
 * The only shared state is mGestureEvent: it is NONE between gestures, is fixed to one direction
 * by the first scroll step that passes the threshold, and goes back to NONE on up or cancel.
 */
package com.galmevel.module_page.player.util

import android.content.Context
import android.support.v4.view.GestureDetectorCompat
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

/**
 *
 *  用户                   主人
 *
 *  点击事件               会先收到 down 事件，触发 onFirstDown
 *  点击屏幕               会收到  down、up 事件，有可能多一个 onSingleTapUp，但要真点没触发双击事件，则触发 onSingleTapConfirmed
 *  双击屏幕               收到依次是 down、up，down、up
 *  按住屏幕               收到依次是 down、onLongPress
 *  上下左右滑动屏幕        收到依次是 down、onScroll（获取滑动距离）
 *  抛动屏幕               收到依次是 down、onFling
 *
 */
class PlayerGestureDetector(context: Context, private val eventListener: PlayerGestureEventListener) {
    private val TAG = "PlayerGestureDetector"

    /**
     * Threshold in pixels for one scroll step; it is compared with per-event distances, not the
     * total drag, and nothing in this class changes it.
     */
    private var mTouchSlop = 1
    private val gestureDetector : GestureDetectorCompat
    /**
     * Direction of the current slide; it stays NONE until a scroll step picks a direction.
     */
    private var mGestureEvent = PlayerGestureEvent.NONE

    /**
     * ACTION_UP and ACTION_CANCEL are handled before the event goes to the detector, because the detector has no
     * callback for the end of a scroll. This is where a slide ends and the state goes back to NONE
     * for the next gesture.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            Log.i("gestureDetector", "ACTION_UP")
            when(mGestureEvent) {
                PlayerGestureEvent.HORIZONTAL_SLIDING, PlayerGestureEvent.VERTICAL_SLIDING-> {
                    eventListener.onSlidingEnd(mGestureEvent, event)
                }
                else -> {}
            }
            mGestureEvent = PlayerGestureEvent.NONE
        }
        return gestureDetector.onTouchEvent(event)
    }

    init {
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.OnGestureListener {

            override fun onDown(e: MotionEvent): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                eventListener.onFirstDown(e)
                // Returning true makes onTouchEvent report the down as handled, so a view
                // returning that value keeps receiving the gesture's later events.
                return true
            }
            override fun onShowPress(event: MotionEvent) {
                Log.i(TAG, Exception().stackTrace[0].methodName)
            }

            override fun onSingleTapUp(event: MotionEvent): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                // A missing event ends this step without touching the state.
                if (e1 == null || e2 == null) return false
                when (mGestureEvent) {
                    PlayerGestureEvent.NONE -> {
                        // Only the first qualifying step picks a direction, and that step is not
                        // forwarded. With distanceX 5 and distanceY 2, 5 > 1 and 5 - 2 = 3 > 1, so
                        // the slide is horizontal. With 3 and 2.5 the difference is 0.5, so it
                        // falls through and 2.5 > 1 makes it vertical. If both are at most 1, it
                        // stays NONE.
                        if (Math.abs(distanceX) > mTouchSlop && Math.abs(distanceX) - Math.abs(distanceY) > mTouchSlop) {
                            mGestureEvent = PlayerGestureEvent.HORIZONTAL_SLIDING
                        } else if (Math.abs(distanceY) > mTouchSlop) {
                            mGestureEvent = PlayerGestureEvent.VERTICAL_SLIDING
                        }
                    }
                    // Once chosen, the direction holds until up or cancel, and every later step is
                    // passed on with that step's own distances.
                    PlayerGestureEvent.HORIZONTAL_SLIDING, PlayerGestureEvent.VERTICAL_SLIDING-> {
                        eventListener.onSliding(mGestureEvent, e1, e2, distanceX, distanceY)
                    }
                }
                return false
            }

            override fun onLongPress(event: MotionEvent) {
                Log.i(TAG, Exception().stackTrace[0].methodName)
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                return false
            }
        })

        gestureDetector.setOnDoubleTapListener(object: GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                // The detector sends this only after the double-tap timeout passes with no second
                // tap, so a double tap never also reports a single tap.
                eventListener.onSingleTap()
                return false
            }

            override fun onDoubleTap(event: MotionEvent): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                eventListener.onDoubleTap()
                return false
            }

            override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                Log.i(TAG, Exception().stackTrace[0].methodName)
                return false
            }

        })
    }
}
