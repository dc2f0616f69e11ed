/*
 * Zip combiner for RxJava that pairs a live detail's data with its EPG list unchanged, so both
 * arrive downstream as one Pair with the detail first.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import io.reactivex.functions.BiFunction

internal object DataEpgCombiner : BiFunction<RspLiveDetail.DataBean, List<EpgBean>, Pair<RspLiveDetail.DataBean, List<EpgBean>>> {
    override fun apply(t1: RspLiveDetail.DataBean, t2: List<EpgBean>): Pair<RspLiveDetail.DataBean, List<EpgBean>> {
        return Pair(t1, t2)
    }
}
