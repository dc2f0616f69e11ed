/*
 * Inflates layout_short_land_view into itself from each of the three standard view constructors,
 * so it looks the same whether created in code or from XML.
 */
package com.galmevel.module_play.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.galmevel.module_play.R

/**
 * Holds no state or logic of its own; all children come from the inflated layout.
 */
class ShortLandControllerView : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_land_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_land_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_land_view, this)
    }
}
