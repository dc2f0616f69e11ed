/*
 * Pairs a presenter that saves the channels to show with a view adding no methods.
 */
package com.galmevel.module_home_page.presenter.channelsort

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

interface ChannelSortContract {
    interface Presenter : BaseContract.Presenter {
        /**
         * 设置并保存展示的导航数据集合
         */
        fun saveShowMenus(list: List<RspConfig.DataBean.PagesBean>?)
    }

    interface View : BaseContract.View
}
