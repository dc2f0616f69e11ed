/*
 * Contract for a home presenter that applies or restores a manually switched sub-station, and a
 * view told after a restore.
 */
package com.galmevel.module_home_page.presenter.home

import android.support.v4.app.FragmentActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

class HomePageContract {
    interface Presenter : BaseContract.Presenter {

        /*
        * 应用手动切换的分站信息
        * */
        fun applySubStationPages(activity: FragmentActivity, mergeDataList: List<RspConfig
        .DataBean.PagesBean>)

        /*
        * 恢复允许定位相关的分站信息
        * */
        fun restoreSubStationPages(activity: FragmentActivity,
                                   mergeDataList: List<RspConfig.DataBean.PagesBean>)

    }

    interface View : BaseContract.View {
        /**
         * Empty by default, so views not needing restore events can skip it.
         */
        fun onRestored() {}
    }
}
