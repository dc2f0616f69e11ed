/*
 * Resolves resource ids to strings, drawables and colors through the application context, and sets
 * visibility on several views at once.
 */
package com.galmevel.common.util

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import com.galmevel.common.BaseApplication

fun Int.toResString(): String {
    return BaseApplication.appContext.getString(this)
}

fun Int.toResDrawable(): Drawable {
    // Throws if no drawable is returned.
    return ContextCompat.getDrawable(BaseApplication.appContext, this)!!
}

fun Int.toResColor():Int {
      return ContextCompat.getColor(BaseApplication.appContext, this)
}

fun setViewsGone(vararg views: View) {
    views.forEach { it.visibility = View.GONE }
}

fun setViewsVisible(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}

/**
 * A distinct JVM name avoids a clash with the extension, which compiles to the same static
 * signature.
 */
@JvmName("toResStringOf")
fun toResString(id: Int): String = id.toResString()
