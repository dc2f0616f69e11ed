/*
 * Slides a view by its full width or height in a chosen direction. Callers go through create,
 * which picks the vertical or horizontal subclass from the direction constant. Each frame, the
 * subclass sets a translation, then lets the base class update alpha and build the matrix.
 */
package com.galmevel.module_base_component.base.anim

import android.view.animation.Transformation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * @param direction 移动的方向,
 * */
@Suppress("KDocUnresolvedReference")
open class MoveAnimation private constructor(protected val direction: Int, protected val reverse: Boolean, duration: Long) : ViewPropertyAnimation() {

    /**
     * Marks Int parameters meant to hold one of the DIRECTION_ constants; it is kept only in
     * source.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Direction

    init {
        setDuration(duration)
    }

    /**
     * 垂直移动需要按照高度的变化进行移动
     * */
    private class VerticalMoveAnimation(@Direction direction: Int,
                                        reverse: Boolean,
                                        duration: Long) : MoveAnimation(direction, reverse, duration) {


        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            var time = interpolatedTime
            if (reverse) {
                time--
            }

            if (direction == DIRECTION_BOTTOM) {
                time *= -1f
            }

            // When not reversed, time runs 0 to 1, so for DIRECTION_TOP translationY goes from 0
            // to minus the height, moving up out of place. When reversed, time runs -1 to 0 and
            // the view comes from plus the height back to 0; DIRECTION_BOTTOM flips the sign.
            translationY = -time * viewHeight

            super.applyTransformation(interpolatedTime, t)
            applyMatrix(t)
        }
    }

    /**
     * 水平移动需要按照宽度的变化进行移动
     * */
    private class HorizontalMoveAnimation(@Direction direction: Int,
                                          reverse: Boolean,
                                          duration: Long) : MoveAnimation(direction, reverse, duration) {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            var time = interpolatedTime
            if (reverse) {
                time--
            }

            if (direction == DIRECTION_RIGHT) {
                time *= -1f
            }

            // Same scheme along x: LEFT shifts toward negative x and RIGHT toward positive x, each
            // by the view width.
            translationX = -time * viewWidth

            super.applyTransformation(interpolatedTime, t)
            applyMatrix(t)
        }
    }

    companion object {

        const val DIRECTION_TOP = 1
        const val DIRECTION_BOTTOM = 2
        const val DIRECTION_LEFT = 3
        const val DIRECTION_RIGHT = 4

        fun create(@Direction direction: Int,
                   reverse: Boolean,
                   duration: Long): MoveAnimation? {

            if (direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM) {
                return VerticalMoveAnimation(direction, reverse, duration)
            }
            if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
                return HorizontalMoveAnimation(direction, reverse, duration)
            }
            // Any other direction value yields null, so callers must check the result.
            return null
        }
    }

}
