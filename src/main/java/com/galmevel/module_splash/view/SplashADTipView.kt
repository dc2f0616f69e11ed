/*
 * Builds a white, centred 18sp tip text with the ad_tip_bg drawable and padding, and attaches it
 * to an ad container. A second helper stretches an AdClickLimitView over a container.
 */
package com.galmevel.module_splash.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galmevel.module_splash.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class SplashADTipView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        text = "点击跳转详情或第三方广告"
        textColor = Color.parseColor("#ffffff")
        gravity = android.view.Gravity.CENTER
        textSize = 18F
        background = context.getDrawable(R.drawable.ad_tip_bg)
        setPadding(context.dip(18), context.dip(10), context.dip(18), context.dip(10))
    }
}

/**
 * Anchors the tip 40dp above the container's bottom, horizontally centred; any other container
 * type, including null, is only logged and the tip is not added.
 */
fun SplashADTipView.addToADContainer(group: ViewGroup?) {
    when (group) {
        is RelativeLayout -> {
            group.addView(this, wrapContent, wrapContent)
            (layoutParams as RelativeLayout.LayoutParams).bottomMargin = context.dip(40)
            (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Elevation raises the tip above siblings drawn in the container, such as the ad.
            elevation = 12f
        }
        else -> {
            Log.i("addToADContainer", "container is Invalid type  $group")
        }
    }
}

/**
 * Fills the whole container so the overlay's touch filter covers the entire ad area.
 */
fun AdClickLimitView.addToContainer(container: ViewGroup) {
    container.addView(this, matchParent, matchParent)
}
