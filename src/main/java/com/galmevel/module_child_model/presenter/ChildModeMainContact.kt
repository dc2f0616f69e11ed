/*
 * Defines the contract between the child-mode main screen and its presenter: the presenter loads
 * the config, and the view shows loading, the config, or a load error.
 */
package com.galmevel.module_child_model.presenter

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

class ChildModeMainContact {
    interface Presenter : BaseContract.Presenter {
        fun loadConfig()
    }

    interface View : BaseContract.View {
        fun showLoading()
        fun hideLoading()
        fun showConfig(config: RspConfig)
        fun showLoadError()
    }
}
