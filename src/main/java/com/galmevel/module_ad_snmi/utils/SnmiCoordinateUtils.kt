/*
 * Reports where an ad view sits on screen: its bounds as left, top, right, bottom, or a random
 * point inside it to use as a click position. For a null view, both methods return zeros.
 */
package com.galmevel.module_ad_snmi.utils

import android.view.View

/**
 * 获取坐标
 */
object SnmiCoordinateUtils {

    fun getViewLocation(view: View?): IntArray {
        // Example: a 300x50 view at screen (100, 200) gives [100, 200, 400, 250]; the array stays
        // all zeros if the view is null or lookup throws.
        val rect = intArrayOf(0, 0, 0, 0)
        try {
            if (view != null) {
                //获取在整个屏幕内的绝对坐标
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                rect[0] = location[0]
                rect[1] = location[1]
                rect[2] = location[0] + view.width
                rect[3] = location[1] + view.height
            }
        } catch (e: Exception) {
            Logger.d("getSnmiDisplayArea Failed", e.message ?: "DisplayArea Failed")
        }
        return rect
    }

    /**
     * 获取广告view的点击位置
     */
    fun getSnmiClickPosition(view: View?): IntArray {
        var x = 0
        var y = 0
        if (view != null) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Math.random() is in [0, 1) and toInt truncates, so x lands between left and left +
            // width - 1; unlike getViewLocation, exceptions here are not caught.
            x = (location[0] + view.width * Math.random()).toInt()
            y = (location[1] + view.height * Math.random()).toInt()
        }
        return intArrayOf(x, y)
    }
}
