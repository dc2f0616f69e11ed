/*
 * Clips an AppCompatImageView to a rectangle with four equal rounded corners by building a path in
 * onDraw and drawing the image inside it. The radius comes from the image_radius attribute, the
 * dp_10 dimension resource, or later assignments to mRadius. Each change to mRadius rebuilds the
 * radii array that the path reads. The class also keeps a per-view cache for id lookups.
 */
package com.galmevel.module_base_component.ui.view.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import com.galmevel.common.util.UiUtil
import com.galmevel.module_base_component.R

class RoundImageView : AppCompatImageView {

    /**
     * Fallback radius used when the image_radius attribute is absent: 10 times the value
     * UiUtil.getDensity returns for this context.
     */
    private val defaultRadius: Float = 10 * UiUtil.getDensity(context)

    /**
     * Assigning this rebuilds cornerRadii and invalidates the view, so the next onDraw clips with
     * the new radius.
     */
    var mRadius: Float = 0f
        set(value) {
            field = value
            this.updateCornerRadii()
            this.invalidate()
        }
    private var cornerRadii: FloatArray? = null

    constructor(context: Context) : super(context) {
        mRadius = resources.getDimension(R.dimen.dp_10)
        updateCornerRadii()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        mRadius = typedArray.getDimension(R.styleable.RoundImageView_image_radius, defaultRadius)
        typedArray.recycle()

        updateCornerRadii()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0)
        mRadius = typedArray.getDimension(R.styleable.RoundImageView_image_radius, defaultRadius)
        typedArray.recycle()

        updateCornerRadii()
    }

    /**
     * addRoundRect reads eight values, an x and a y radius for each of the four corners, so every
     * corner gets the same circular radius.
     */
    private fun updateCornerRadii() {
        this.cornerRadii = floatArrayOf(
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius
        )
    }

    /**
     * A new path covering the full view bounds is built on every draw. Clipping before
     * super.onDraw keeps all of the image's drawing inside the rounded shape.
     */
    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val w = width
        val h = height
        val r = RectF(0f, 0f, w.toFloat(), h.toFloat())
        path.addRoundRect(r, cornerRadii, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A lookup that finds nothing stores null, but getOrPut treats a stored null as absent, so
     * that id is searched again on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        return this.viewCache!!.getOrPut(id) { findViewById<View?>(id) }
    }

    fun clearCache() {
        this.viewCache?.clear()
    }
}
