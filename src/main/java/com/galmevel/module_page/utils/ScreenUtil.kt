package com.galmevel.module_page.utils

import android.content.Context

/** Screen size in pixels, as the page rows size their items. */
object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
