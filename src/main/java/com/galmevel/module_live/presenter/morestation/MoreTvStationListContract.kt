/*
 * Contract between the cooperating-station list screen and its presenter. loadStations takes no
 * arguments, and the shown presenter answers with showLoading, followed by exactly one of
 * showStations, showEmpty or showError.
 */
package com.galmevel.module_live.presenter.morestation

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspCooperation

/**
 * 文件描述：合作媒体列表
 */
class MoreTvStationListContract {

    interface View :BaseContract.View{
        fun showStations(stations :List<RspCooperation.DataBean>)
        fun showError()
        fun showEmpty()
        fun showLoading()
    }

    interface Presenter :BaseContract.Presenter{
        fun loadStations()
    }
}
