/*
 * Reads screen metrics: the status bar height, cached after the first successful lookup, plus
 * screen size, density and dp-to-pixel conversion from the display metrics of a given context or
 * activity.
 */
package com.galmevel.common.util

import android.app.Activity
import android.content.Context
import android.os.Build

import com.galmevel.common.BaseApplication

object UiUtil {

    /**
     * -1 means the height is not yet known. On API levels below KITKAT it is never filled, so -1
     * is returned.
     */
    private var STATUS_BAR_HEIGHT: Int = -1

    fun getStatusBarHeight(): Int {

        // A failed lookup leaves -1 in place, so the next call tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && STATUS_BAR_HEIGHT == -1) {
            try {
                //获取status_bar_height资源的ID
                val resources = BaseApplication.getAppContext().getResources()
                var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    //根据资源ID获取响应的尺寸值
                    STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId)
                } else {
                    //反射方式获取尺寸值
                    val clazz = Class.forName("com.android.internal.R\$dimen")
                    // The field holds the resource id as an int. It is read as a string and parsed
                    // back before the dimension is resolved.
                    val `object` = clazz.newInstance()
                    val height = clazz.getField("status_bar_height").get(`object`).toString()
                    STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(Integer.parseInt(height))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return STATUS_BAR_HEIGHT
    }

    fun getScreenWidth(activity: Activity): Int {
        return activity.getResources().getDisplayMetrics().widthPixels
    }

    fun getScreenHeight(activity: Activity): Int {
        return activity.getResources().getDisplayMetrics().heightPixels
    }

    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        // Adding 0.5 rounds to the nearest pixel for positive values: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun getDensity(context: Context): Float {
        return context.getResources().getDisplayMetrics().density
    }
}
