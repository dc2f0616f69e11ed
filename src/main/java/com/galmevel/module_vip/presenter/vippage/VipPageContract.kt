/*
 * Defines the VIP page contract: the presenter loads configuration, and the view receives the
 * matching page bean to show.
 */
package com.galmevel.module_vip.presenter.vippage

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

interface VipPageContract{
    interface Presenter : BaseContract.Presenter {
        fun loadConfig()
    }

    interface IVipPageView : BaseContract.View {
        fun showPage(pageBean: RspConfig.DataBean.PagesBean)

    }
}
