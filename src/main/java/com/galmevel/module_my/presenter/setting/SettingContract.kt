/*
 * Defines the settings screen's view and presenter contract: the presenter loads config, checks
 * for an upgrade and downloads an APK, and the view shows config, updating state and upgrade
 * availability.
 */
package com.galmevel.module_my.presenter.setting

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

interface SettingContract {
    interface View : BaseContract.View {
        fun showConfig(config: RspConfig?)
        fun showUpdating()
        fun showUpgradeAvailable(show: Boolean)

    }

    interface Presenter : BaseContract.Presenter {
        fun loadConfig()

        fun checkUpgrade()

        /**
         * The defaults apply when callers use the interface type, so a first call leaves isRetry
         * false and isSilent true.
         */
        fun downloadApk(type:Int,url: String, isForce: Boolean, isRetry: Boolean = false, isSilent: Boolean = true)

    }
}
