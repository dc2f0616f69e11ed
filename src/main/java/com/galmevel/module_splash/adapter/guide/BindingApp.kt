/*
 * Holds one app entry built from an ad unit's custom data, copying its name, package and jump link
 * plus the ad and unit ids.
 */
package com.galmevel.module_splash.adapter.guide

import com.seltara.ad.protocol.AdBeanX

class BindingApp(unitsBean: AdBeanX.ConfigsBean.AdBean.UnitsBean,adId:Int) {
    var appName = ""
    var icon = ""
    var appUrl = ""
    var description = ""
    var install = "1"
    var statsUrl = ""
    var statsParams = ""
    var packageName = ""
    var adId=0
    var unitId=0

    override fun toString(): String {
        return "{appName=$appName ,icon=$icon ,appUrl=$appUrl ,description=$description ,install=$install" +
                " ,statsUrl=$statsUrl ,statsParams=$statsParams}"
    }
    init {
        // Without custom data every field keeps its default, so adId and unitId stay 0 and appName
        // stays empty.
        if (unitsBean.customBean != null) {
            val bean = unitsBean.customBean
            appName = bean.app_name ?: ""
            packageName = bean.bundle_id ?: ""
            appUrl = bean.jump_url ?: ""
            this.adId=adId
            unitId=unitsBean.id
        }
    }

}
