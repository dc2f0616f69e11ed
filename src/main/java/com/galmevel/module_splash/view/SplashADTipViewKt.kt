@file:JvmName("SplashADTipViewKt")

package com.galmevel.module_splash.view

import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

fun SplashADTipView.addToADContainer(group: ViewGroup?) {
    // Only a RelativeLayout container gets the tip; for any other type, including null, it is
    // logged and not added.
    when (group) {
        is RelativeLayout -> {
            group.addView(this, wrapContent, wrapContent)
            (layoutParams as RelativeLayout.LayoutParams).bottomMargin = context.dip(40)
            (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Draws the tip above siblings with lower elevation, such as the ad content.
            elevation = 12f
        }
        else -> {
            Log.i("addToADContainer", "container is Invalid type  $group")
        }
    }
}

fun AdClickLimitView.addToContainer(container: ViewGroup) {
    // Fills the whole container so its touch filter covers the entire ad.
    container.addView(this, matchParent, matchParent)
}
