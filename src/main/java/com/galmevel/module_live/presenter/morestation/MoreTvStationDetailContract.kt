/*
 * Contract between the cooperating-station detail screen and its presenter. loadDetail takes a
 * station id, and the shown presenter answers with showDetailLoading, followed by exactly one of
 * showDetails, showDetailEmpty or showDetailError.
 */
package com.galmevel.module_live.presenter.morestation

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList

/**
 * 文件描述：合作媒体详情
 */
class MoreTvStationDetailContract {
    interface View : BaseContract.View {
        fun showDetails(details: List<RspCooperationItemList.DataBean>)

        fun showDetailError()

        fun showDetailEmpty()

        fun showDetailLoading()

    }

    interface Presenter : BaseContract.Presenter {
        fun loadDetail(stationId: Int)
    }
}
