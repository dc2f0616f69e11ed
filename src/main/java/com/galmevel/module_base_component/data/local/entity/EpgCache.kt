/*
 * Holds a cached program guide list together with the live detail and show id it belongs to, plus
 * the time it was cached.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail

data class EpgCache(val cacheTime: Long, val showId: Int, val dataBean: RspLiveDetail.DataBean, val epgs: MutableList<EpgBean>) {

}
