package com.galmevel.common.util

import android.app.Activity
import android.content.Context
import android.provider.Settings

object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The system brightness, 0 to 255; 255 when the setting cannot be read. */
    @JvmStatic
    fun getSystemBrightness(context: Context): Int =
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)

    /** Sets the brightness of this activity's window only, from 0 to 255; the system setting stays. */
    @JvmStatic
    fun changeAppBrightness(activity: Activity, brightness: Int) {
        val window = activity.window
        val params = window.attributes
        params.screenBrightness = brightness.coerceIn(0, 255) / 255f
        window.attributes = params
    }
}
