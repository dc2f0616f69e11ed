/*
 * Rescales an activity's DisplayMetrics so a fixed design size maps onto the real screen: 375
 * units across the width, or 667 units down the height minus the status bar. setDensity must run
 * first with the Application. It captures the baseline metrics, which every later calculation
 * dereferences with !!. Each adjustment writes density, scaledDensity and densityDpi into the
 * activity's own metrics and records the density in currentDensity.
 */
package com.galmevel.common.util

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

object DensityUtil {

    /**
     * Baseline density; zero means setDensity has not captured it yet.
     */
    private var appDensity: Float = 0.toFloat()
    /**
     * Set equal to appDensity, so the scaled-density ratio is 1 and targetScaledDensity always
     * equals targetDensity.
     */
    private var appScaledDensity: Float = 0.toFloat()
    private var appDisplayMetrics: DisplayMetrics? = null
    var screenHeight: Int = 0
        private set
    var currentDensity: Float = 0.toFloat()

    // 状态栏高度
    private var barHeight: Int = 0
    const val WIDTH = "width"
    const val HEIGHT = "height"

    var applicationDensity = 0f

    fun getDensity(): Float {
        return appDensity
    }

    /**
     * sets the application density
     */
    fun setDensity(application: Application) {
        appDisplayMetrics = application.resources.displayMetrics
        barHeight = getStatusBarHeight(application)
        // Only the first call captures density and screen height. Later calls refresh only the
        // metrics object and the status bar height.
        if (appDensity == 0f) {
            appDensity = appDisplayMetrics!!.density
            screenHeight = appDisplayMetrics!!.heightPixels
            appScaledDensity = appDensity

            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(config: Configuration?) {
                    if (config != null && config.fontScale > 0) {
                    }
                }

                override fun onLowMemory() {

                }
            })
        }
    }

    /**
     * sets the activity density with the default orientation ('width')
     */
    fun setDefault(activity: Activity) {
        setAppOrientation(activity, WIDTH)
    }


    /**
     * sets the activity density according to orientation
     *
     * @param orientation height or width
     */
    fun setOrientation(activity: Activity, orientation: String) {
        setAppOrientation(activity, orientation)
    }

    /**
     * adaptive part density
     */
    fun adaptivePartDensity(activity: Activity) {
        val appSize: Int
        // Divides the shorter screen side by 375, so the result does not depend on orientation:
        // 1080 x 2340 px gives 2.88.
        appSize = Math.min(appDisplayMetrics!!.widthPixels, appDisplayMetrics!!.heightPixels)
        val targetDensity = appSize / 375f

        val targetScaledDensity = targetDensity * (appScaledDensity / appDensity)
        // 160 is the baseline dpi, so a density of 2.88 gives 460 after truncation.
        val targetDensityDpi = (160 * targetDensity).toInt()

        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
        currentDensity = targetDensity
    }


    private fun setAppOrientation(activity: Activity?, orientation: String?) {
        val appSize: Int
        var standardWidth = 375
        if (orientation == HEIGHT) {
            // Height mode subtracts the status bar: 1920 px minus 72 px, divided by 667, gives
            // about 2.77.
            appSize = appDisplayMetrics!!.heightPixels - barHeight
            standardWidth = 667
        } else {
            appSize = appDisplayMetrics!!.widthPixels
        }
        // In width mode, 1080 px divided by 375 gives 2.88.
        val targetDensity = appSize / standardWidth.toFloat()

        val targetScaledDensity = targetDensity * (appScaledDensity / appDensity)
        val targetDensityDpi = (160 * targetDensity).toInt()

        val activityDisplayMetrics = activity!!.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
        currentDensity = targetDensity
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform dimension by name and returns 0 when it is not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen",
                "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

}
