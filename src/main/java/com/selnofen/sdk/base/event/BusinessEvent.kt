/*
 * Defines the closed set of business events: signals with no data are singleton objects, and
 * events with data are classes carrying it, such as a config, a placement id, a sub-station id and
 * page, or location-permission request options. Because the class is sealed, a when over a
 * BusinessEvent can cover every case without an else branch.
 */
package com.selnofen.sdk.base.event

import com.galmevel.common.util.LocationUtils
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.SubStationDetail

sealed class BusinessEvent {

    /**
     * 开屏曝光
     */
    object EventSplashExpose : BusinessEvent()

    /**
     * 电台推荐开关
     *
     * @property enabled 是否开启推荐
     */
    class EventStationRecommendSwitchChange(var enabled: Boolean) : BusinessEvent()

    /**
     * 应用重置
     */
    object EventAppReset : BusinessEvent()

    /**
     * 更新配置
     *
     * @property config 配置
     */
    class EventAppConfigAvailable(var config: RspConfig) : BusinessEvent()

    /**
     * fetch background
     */
    object EventFetchBackground : BusinessEvent()

    /**
     * xiaoman sdk
     *
     */
    class XiaoManEvent(val placementId: String) : BusinessEvent()

    /**
     * 同意搜集个人信息
     *
     */
    object AgreedCollectionPersonalInfo : BusinessEvent()

    /**
     * 切换分站
     *
     */
    class EventSubStationChange(val stationId: Int, val switchStationPage: SubStationDetail.StationPageBean) : BusinessEvent()

    /**
     * 请求了地理权限
     *
     */
    class EventRequestLocationPermission(
            val category: String? = null,
            val needDialog: Boolean = false,
            val isForceRequest: Boolean = false,
            val place:LocationUtils.RequestPlace
    ) : BusinessEvent() {
        /**
         * This is a plain class, not a data class, so without this override it would print only
         * its class name and hash; this version lists all four properties in data-class style.
         */
        override fun toString(): String {
            return "EventRequestLocationPermission(category=" + category + ", needDialog=" + needDialog +
                    ", isForceRequest=" + isForceRequest + ", place=" + place + ")"
        }
    }
}
