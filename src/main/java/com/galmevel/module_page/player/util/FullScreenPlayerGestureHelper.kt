/*
 * Turns touches on a player view into callbacks and direct system changes. Taps pass straight
 * through, and horizontal drags report a pixel offset. Vertical drags set the app brightness on
 * the left half of the view and the music volume on the right half. Touches flow from onTouchEvent
 * into PlayerGestureDetector, then to the anonymous listener built in init, which calls the
 * increment helpers. Those helpers measure against the start coordinates stored at first down.
 * Vertical slides add to baseline values and apply the temporary results; the baselines pick up
 * those results only when the slide ends.
 */
package com.galmevel.module_page.player.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.galmevel.module_page.utils.PlayBrightnessRegulator
import com.galmevel.common.util.VolumeUtil

class FullScreenPlayerGestureHelper(private val targetView: View) {
  private val context: Context = targetView.context
  private val gestureDetector: PlayerGestureDetector

  var clickListener: ClickListener? = null
  var lateralSlidingListener: LateralSlidingListener? = null
  var brightnessChangeListener: BrightnessChangeListener? = null
  var volumeChangeListener: VolumeChangeListener? = null

  /**
   * Baselines read once at construction; during a vertical slide, increments are added to these
   * values and not to the last applied value.
   */
  private var maxVolume: Int = VolumeUtil.getMusicVoiceMax(context)// 系统最大音量值
  private var currentVolumes = VolumeUtil.getMusicVoice(context)// 当前音量值
  /**
   * Holds the value last applied during the current slide; it becomes the baseline at slide end.
   */
  private var tempVolumes = currentVolumes.toFloat()
  private var currentBrightness = PlayBrightnessRegulator.getSystemBrightness(context)// 当前屏幕亮度值
  private var tempOriBrightness = currentBrightness.toFloat()

  private var startEventX: Float = 0f
  private var startEventY: Float = 0f
  private var isHReverseSliding: Boolean? = false    // 记录滑动方向，distance > 0 时为true
  private var isVReverseSliding: Boolean? = false    // 记录滑动方向，distance > 0 时为true

  init {
    gestureDetector = PlayerGestureDetector(context, object : PlayerGestureEventListener {
      override fun onSingleTap() {
        clickListener?.onSingleTap()
      }

      override fun onDoubleTap() {
        clickListener?.onDoubleTap()
      }

      override fun onFirstDown(event: MotionEvent) {
        // Every increment in the following slide is measured from this point, not from the
        // previous move event.
        startEventY = event.y
        startEventX = event.x
      }

      override fun onSlidingEnd(slidingDir: PlayerGestureEvent, event: MotionEvent) {
        when (slidingDir) {
          PlayerGestureEvent.HORIZONTAL_SLIDING -> {
            lateralSlidingListener?.onLateralSlidingEnd()
          }
          PlayerGestureEvent.VERTICAL_SLIDING -> {
            // 滑动时的亮度和音量的变化是遵循线性变化的
            // 滑动过程中改变了当前亮度，音量值...应该需要重新更新
            currentBrightness = tempOriBrightness.toInt()
            currentVolumes = tempVolumes.toInt()
            // Both end callbacks fire whichever half of the view was dragged.
            brightnessChangeListener?.onBrightnessChangeEnd()
            volumeChangeListener?.onVolumeChangeEnd()
          }
          else -> {
          }
        }
      }

      override fun onSliding(
        slidingDir: PlayerGestureEvent,
        startEvent: MotionEvent,
        endEvent: MotionEvent,
        distanceX: Float,
        distanceY: Float
      ) {
        when (slidingDir) {
          PlayerGestureEvent.HORIZONTAL_SLIDING -> {
            // Start x minus current x, so a drag to the left is positive; for example, down at 800
            // and now at 500 gives 300, passed along with the view width.
            val seekInc = getScrollHorizontallyIncrement(endEvent)
            lateralSlidingListener?.onLateralSliding(seekInc, slidingWidth())
            Log.i(TAG, "${seekInc}_/_${slidingWidth()}")
          }
          PlayerGestureEvent.VERTICAL_SLIDING -> {
            // The split point is half the width in integer division, for example 1080 gives 540.
            if (startEvent.x < slidingWidth() / 2) {// 屏幕左半区域滑动，调节亮度
              // 调节亮度
              val brightnessInc = getBrightnessIncrement(endEvent)
              tempOriBrightness = (currentBrightness + brightnessInc).coerceIn(0f, 255f)
              // The cast needs the view's context to be an Activity, or it throws
              // ClassCastException.
              PlayBrightnessRegulator.changeAppBrightness(context as Activity, tempOriBrightness.toInt())

              Log.i(TAG, "currentBrightness $currentBrightness brightnessIncrement $brightnessInc tempOriBrightness $tempOriBrightness")

              brightnessChangeListener?.onBrightnessChange(tempOriBrightness, 255)
            } else {
              // 调节音量
              val volumeInc = getVolumesIncrement(endEvent)
              // Clamped to the device range; for example, a baseline of 14 plus 3.0 with maxVolume
              // 15 is applied as 15.
              tempVolumes = (currentVolumes + volumeInc).coerceIn(0f, maxVolume.toFloat())
              VolumeUtil.setMusicVoice(context, tempVolumes.toInt())

              Log.i(TAG, "currentVolumes $currentVolumes volumesIncrement $volumeInc tempVolumes $tempVolumes")

              volumeChangeListener?.onVolumesChange(tempVolumes, maxVolume)
            }
          }
          else -> {
          }
        }
      }
    })
  }

  /**
   * Returns the detector's result; taps and slides are seen only for touches routed through here.
   */
  fun onTouchEvent(ev: MotionEvent): Boolean {
    return gestureDetector.onTouchEvent(ev)
  }

  // 滑动处理的区域的宽度
  private fun slidingWidth(): Int {
    return targetView.width
  }

  // 滑动处理的区域的高度
  private fun slidingHeight(): Int {
    return targetView.height
  }

  /**
   * 处理滑动过程中，滑动方向发生反转后的值
   */
  private fun resetXCoordinateWhenReverseSliding(distance: Float, event: MotionEvent) {
    isHReverseSliding?.let {
      if (it != distance > 0) {  // 方向反转了，重置起始坐标
        startEventX = event.x
        isHReverseSliding = distance > 0
      }
    } ?: let {
      isHReverseSliding = distance > 0
    }
  }

  /**
   * 处理滑动过程中，滑动方向发生反转后的值
   */
  private fun resetYCoordinateWhenReverseSliding(distance: Float, event: MotionEvent) {
    isVReverseSliding?.let {
      if (it != distance > 0) {  // 方向反转了，重置起始坐标
        startEventY = event.y
        isVReverseSliding = distance > 0
      }
    } ?: let {
      isVReverseSliding = distance > 0
    }
  }

  /**
   * 根据滑动后的坐标y 获取对应的亮度增量
   *
   *  @param event 滑动后的事件
   *  @return 亮度增量
   */
  private fun getBrightnessIncrement(event: MotionEvent): Float {
    // Positive when the finger moves up, since screen y grows downward; for example, 200 px up on
    // a 1000 px view gives 200/1000*255 = 51.
    val increment = (startEventY - event.y)
    val brightnessMaxValue = 255
    val size = slidingHeight()
    var brightnessIncrement = increment / size * brightnessMaxValue
    brightnessIncrement = subIncrement2(brightnessIncrement, increment, brightnessMaxValue.toFloat())
    return brightnessIncrement
  }

  /**
   * 根据滑动的x距离，返回 当前左右控制器 seekbar中progress对应的增量
   *   滑动x轴的距离与seekbar中progress对象的关系
   *
   *  @param event 当前滑动后的事件
   *  @return 当前进度的增量
   */
  private fun getScrollHorizontallyIncrement(event: MotionEvent): Int {
    return (startEventX - event.x).toInt()
  }

  /**
   * 根据滑动后的坐标y 获取对应的音量增量
   *
   *  @param event 滑动后的事件
   *  @return 音量增量
   */
  private fun getVolumesIncrement(event: MotionEvent): Float {
    val increment = (startEventY - event.y)
    val size = maxVolume
    // Scaled against maxVolume; for example, maxVolume 15 and 200 px up on a 1000 px view gives
    // 3.0, and any fraction is dropped when toInt is applied.
    var volumeIncrement = increment / slidingHeight() * size
    volumeIncrement = subIncrement2(volumeIncrement, increment, size.toFloat())
    return volumeIncrement
  }

  /**
   * 根据算法得到的增量值 为0 和 在某些情况下不能获得正确的增量的情况，返回正确的增量值
   *
   *  @param increment 基本算法得到的增量值
   *  @param increment2 滑动的y轴的距离
   *  @return 返回正确的增量
   */
  private fun subIncrement(increment: Int, increment2: Float): Int {
    var incrementNew = increment
    if (increment == 0) {
      if (increment2 > 0) {
        incrementNew = 1
      } else if (increment2 < 0) {
        incrementNew = -1
      }
    }
    return incrementNew
  }

  /**
   *
   *  @param increment 基本算法得到的增量值
   *  @param increment2 滑动的y轴的距离
   *  @param size 影响增量变化的参考值 是最大值
   *  @return 返回增量值
   */
  private fun subIncrement2(increment: Float, increment2: Float, size: Float): Float {
    // Replaces an exactly zero increment with one hundredth of size in the drag direction, for
    // example ±2.55 for 255; with no drag distance the result stays 0.
    var incrementNew = increment
    if (increment == 0f) {
      if (increment2 > 0) {
        incrementNew = size / 100
      } else if (increment2 < 0) {
        incrementNew = -size / 100
      }
    }
    return incrementNew
  }

  companion object {
    const val TAG = "FullScreenPlayerGesture"
  }

  interface ClickListener {
    fun onSingleTap()

    fun onDoubleTap()
  }

  interface LateralSlidingListener {
    /**
     * @param sign 滑动单元值
     */
    fun onLateralSliding(sign: Int, screenWidth: Int)

    fun onLateralSlidingEnd()
  }

  interface BrightnessChangeListener {
    fun onBrightnessChange(current: Float, maxValue: Int)

    fun onBrightnessChangeEnd()
  }

  interface VolumeChangeListener {
    fun onVolumesChange(current: Float, maxValue: Int)

    fun onVolumeChangeEnd()
  }
}
