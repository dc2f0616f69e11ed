package com.galmevel.module_splash.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.galmevel.module_splash.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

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
        // Taken as sp, so the text follows the user's font scale.
        textSize = 18F
        // Context.getDrawable(Int) needs API 21 or higher.
        background = context.getDrawable(R.drawable.ad_tip_bg)
        // Padding is 18dp horizontally and 10dp vertically, converted to pixels for the current
        // density.
        setPadding(context.dip(18), context.dip(10), context.dip(18), context.dip(10))
    }
}
