/*
 * Flattens every channel's EPG entries from an RspEpgList into one read-only list, setting each
 * entry's start and end millisecond fields from its RFC timestamps.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.common.util.DateUtils
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspEpgList
import io.reactivex.functions.Function

internal object EpgListMapper : Function<RspEpgList, List<EpgBean>> {
    override fun apply(it: RspEpgList): List<EpgBean> {
        return mutableListOf<EpgBean>().apply {
            // Null data gives an empty list, and a channel whose epg is null adds nothing.
            it.data?.forEach { channel ->
                addAll(channel.epg?.map { epgBean: EpgBean ->
                    epgBean.startTimeMills = DateUtils.getMilsFromRFC(epgBean.start)
                    epgBean.endTimeMills = DateUtils.getMilsFromRFC(epgBean.end)
                    epgBean
                } ?: emptyList())
            }
        }.toList()
    }
}
