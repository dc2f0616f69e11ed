package com.galmevel.common.util

import android.app.Activity
import android.content.Context
import android.provider.Settings

/** Screen size in pixels and brightness (0..255), as the players and page rows use them. */
object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The system brightness setting; 255 when it cannot be read. */
    fun getSystemBrightness(context: Context): Int =
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)

    /** Sets this activity's window brightness only, leaving the system setting as it is. */
    fun changeAppBrightness(activity: Activity, brightness: Int) {
        val window = activity.window
        window.attributes = window.attributes.apply { screenBrightness = brightness / 255f }
    }
}
