/*
 * Transparent overlay laid over an ad that holds a tip view pinned bottom-centre and swallows
 * every touch outside the tip's bounds, so only the area under the tip reaches the ad beneath.
 * Call setLimitView with the tip view; until layout gives the tip a non-zero size, all touches
 * pass through.
 */
package com.galmevel.module_splash.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

@SuppressLint("ViewConstructor")
/**
 * 父 ：ADView
 * 子 ：tipView
 * 用于遮挡ADView,ADView可点击部分和tipView相同
 */
class AdClickLimitView : RelativeLayout {

    companion object {
        const val TAG = "AdClickLimitView"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Alpha 00 makes the overlay fully transparent, so the ad stays visible under it.
        backgroundColor = Color.parseColor("#00ff8533")
    }

    fun setLimitView(tipView: View) {
        addView(tipView, wrapContent, wrapContent)
        (tipView.layoutParams as LayoutParams).bottomMargin = context.dip(20)
        (tipView.layoutParams as LayoutParams).addRule(CENTER_HORIZONTAL)
        (tipView.layoutParams as LayoutParams).addRule(ALIGN_PARENT_BOTTOM)
        // Touch coordinates and the tip's bounds are both relative to this view; e.g. with tip
        // left 100 and right 300, a touch at x 50 is consumed, while one at x 200 falls through.
        setOnTouchListener { _, event ->
            Log.i(TAG, "top:${tipView.top},bottom:${tipView.bottom},left:${tipView.left},right:${tipView.right} ")
            if (tipView.width == 0 || tipView.height == 0) {
                return@setOnTouchListener false
            }
            // Returning true consumes the touch so the ad below never sees it; false leaves it
            // unconsumed for the views underneath.
            if (tipView.top > event.y.toInt() || tipView.bottom < event.y.toInt() || tipView.left > event.x.toInt() || tipView.right < event.x.toInt()) {
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }
}
