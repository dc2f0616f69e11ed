/*
 * Keeps the fetched ad configuration in one process-wide object and looks it up by page and type
 * or by ad id, keeping only units whose isChecked flag is set. While adBean is null, those lookups
 * give false, null or an empty list.
 */
package com.seltara.ad.debug.data

import com.seltara.ad.debug.AdDebugConstant
import com.seltara.ad.protocol.AdBeanX

object AdConfigInstance {
    /**
     * Filled by AdConfigFragment when a config response arrives.
     */
    var adBean : AdBeanX? = null

    /**
     * 是否对页面进行广告拉取
     */
    fun shouldShowAd(page: String, type: String): Boolean {
        val configs = adBean?.configs
        configs ?: return false
        // The first config matching both page and type decides the result: true when any of its
        // units is checked, and false for an empty unit list.
        for (config in configs) {
            if (config.page == page && config.type == type) {
                val first = configs.first { it.page == page && it.type == type }
                val units = first.ad.units
                return if (units.isEmpty()) {
                    false
                } else {
                    units.forEach { if (it.isChecked) return true  }
                    false
                }
            }
        }
        return false
    }

    /**
     * 获取所筛选的对应的广告单元
     */
    fun getAdUnits(page: String, type: String): List<AdBeanX.ConfigsBean.AdBean.UnitsBean> {
        val configs = adBean?.configs
        configs?.forEach {
            if (it.page == page && it.type == type){
                return it.ad.units.filter{ it.isChecked}
            }
        }
        return emptyList()
    }

    /**
     * 获取广告配置
     */
    fun getAdBean(page: String, type: String): AdBeanX.ConfigsBean.AdBean? {
        val configs = adBean?.configs
        configs ?: return null
        for (config in configs) {
            if (config.page == page && config.type == type){
                return config.ad
            }
        }
        return null
    }

    @JvmStatic
    fun filterUnits(list: List<AdBeanX.ConfigsBean.AdBean.UnitsBean>?): List<AdBeanX.ConfigsBean.AdBean.UnitsBean>? {
        // Filters only while ad debugging is open; otherwise the list, or null, passes through
        // unchanged.
        return if(list != null && AdDebugConstant.isAdDebugOpen)
            list.filter{it.isChecked}
        else
            list
    }


    fun getAdUnits(i: Int): List<AdBeanX.ConfigsBean.AdBean.UnitsBean>? {
        val configs = adBean?.configs
        if (configs != null)
            for (config in configs){
                // Matches on the ad id, and yields null rather than an empty list when nothing
                // matches.
                if (i == config.ad.id){
                    return config.ad.units.filter { it.isChecked }
                }
            }
        return null
    }
}
