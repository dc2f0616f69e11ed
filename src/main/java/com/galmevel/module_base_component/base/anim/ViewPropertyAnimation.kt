/*
 * Holds view-property values that subclasses set each frame and turns them into the frame's
 * Transformation. initialize records the view size and applyTransformation optionally interpolates
 * alpha. Subclasses then call applyMatrix, which is the only place the matrix and alpha are
 * written to t.
 */
package com.galmevel.module_base_component.base.anim

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * The base animation implement, provides transformation for view property.
 */
open class ViewPropertyAnimation : Animation() {

    protected var viewWidth = 0
    protected var viewHeight = 0

    protected var alpha = 1f
    protected var pivotX = 0f
    protected var pivotY = 0f
    protected var scaleX = 1f
    protected var scaleY = 1f
    protected var rotationX = 0f
    protected var rotationY = 0f
    protected var rotationZ = 0f
    protected var translationX = 0f
    protected var translationY = 0f
    protected var translationZ = 0f
    protected var cameraX = 0f
    protected var cameraY = 0f
    protected var cameraZ = -8f

    /**
     * A negative value means no alpha range is set, so alpha keeps whatever value it already has.
     */
    private var alphaFrom = -1f
    private var alphaTo = -1f

    private val camera = Camera()

    fun setAlphaRange(from: Float, to: Float): ViewPropertyAnimation {
        alphaFrom = from
        alphaTo = to
        return this
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        viewWidth = width
        viewHeight = height
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        super.applyTransformation(interpolatedTime, t)
        if (alphaFrom >= 0 && alphaTo >= 0) {
            // Linear blend: a range of 0.2 to 1 at interpolatedTime 0.5 gives 0.6.
            alpha = alphaFrom + (alphaTo - alphaFrom) * interpolatedTime
        }
    }

    protected fun applyMatrix(t: Transformation) {
        val matrix = t.matrix
        val w = viewWidth.toFloat()
        val h = viewHeight.toFloat()

        // The camera matrix replaces t's matrix, so rotation comes first and scale and translation
        // are appended after it.
        if (rotationX != 0f || rotationY != 0f || rotationZ != 0f) {
            camera.save()
            camera.setLocation(cameraX, cameraY, cameraZ)
            if (translationZ != 0f) {
                camera.translate(0f, 0f, translationZ)
            }
            camera.rotateX(rotationX)
            camera.rotateY(rotationY)
            camera.rotateZ(-rotationZ)
            camera.getMatrix(matrix)
            camera.restore()

            // 变化中心宽度和高度是在对相对动画生效,如果在动画中发生改变也能保证
            // 效果是正确
            matrix.preTranslate(-pivotX, -pivotY)
            matrix.postTranslate(pivotX, pivotY)
        }

        if (scaleX != 1f || scaleY != 1f) {
            matrix.postScale(scaleX, scaleY)

            // postScale scales about the origin, so this shift keeps the pivot fixed: width 100,
            // pivotX 50 and scaleX 2 give -(0.5)*(200-100) = -50.
            val preTransX = -(pivotX / w) * (scaleX * w - w)
            val preTransY = -(pivotY / h) * (scaleY * h - h)
            matrix.postTranslate(preTransX, preTransY)
        }

        matrix.postTranslate(translationX, translationY)
        t.alpha = alpha
    }

}
