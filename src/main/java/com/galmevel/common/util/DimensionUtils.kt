/*
 * Measures the screen from an Activity and keeps width and height both in memory and in
 * SharedPreferencesUtils. It also converts between dp and px using the application's display
 * density. Until saveDisplayHeight runs in this process, the getters return the stored values.
 */
package com.galmevel.common.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import com.galmevel.common.BaseApplication

object DimensionUtils {
    /**
     * Zero means not yet measured in this process, so the getters fall back to the stored values.
     */
    private var mDisplayHeight: Int = 0
    private var mDisplayWidth: Int = 0

    fun saveDisplayHeight(activity: Activity): Int {
        val metrics = DisplayMetrics()
        val display = activity.windowManager
        display.defaultDisplay.getMetrics(metrics)
        mDisplayHeight = metrics.heightPixels
        mDisplayWidth = metrics.widthPixels
        SharedPreferencesUtils.saveDisplayHeight(activity, mDisplayHeight)
        SharedPreferencesUtils.saveDisplayWidth(activity, mDisplayWidth)
        return mDisplayHeight
    }

    fun getDisplayHeight(context: Context): Int {
        return if (mDisplayHeight == 0) SharedPreferencesUtils.getDisplayHeight(context) else mDisplayHeight
    }

    fun getDisplayWidth(context: Context): Int {
        return if (mDisplayWidth == 0) SharedPreferencesUtils.getDisplayWidth(context) else mDisplayWidth
    }

    /**
     * convert dip to PX
     */
    fun dip2px(dpValue: Float): Int {
        val res = BaseApplication.appContext.resources
        val scale = res.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results: 10dp at density 2.75 gives 28.0,
        // so 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * convert px to dip
     */
    fun px2dip(pxValue: Float): Int {
        val res = BaseApplication.appContext.resources
        val scale = res.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }
}
