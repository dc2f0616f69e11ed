/*
 * Holds a click position and ad bounds for reporting, filled from a view's on-screen geometry.
 */
package com.galmevel.module_ad_snmi.bean

import android.view.View

import com.galmevel.module_ad_snmi.utils.SnmiCoordinateUtils

open class AdReportData {
    var clickPos = intArrayOf(0, 0)            //手指点击时的坐标
    var adArea = intArrayOf(0, 0, 0, 0) // 广告坐标 左上点(x,y)和右下(x，y)组成


    /**
     * A null view leaves the earlier values in place, which are zeros at first.
     */
    fun buildReportCoordinate(view: View?) {
        if (view != null) {
            clickPos = SnmiCoordinateUtils.getSnmiClickPosition(view)
            adArea = SnmiCoordinateUtils.getViewLocation(view)
        }
    }

}
