/*
 * Defines the contract between the main screen's view and its presenter. View receives display
 * commands such as loading, empty, network error, dialogs, config and update prompts. Presenter
 * exposes the actions the view can trigger.
 */
package com.galmevel.module_main.presenter

import android.os.Bundle

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspConfig

interface MainContract {

    interface View : BaseContract.View {

        fun showLoading()

        fun showEmpty()

        fun showNetworkError()

        fun showAppStartAd()

        fun showScoreDialog()

        fun showGiveNotificationPermissionDialog()

        fun showLastPlay()

        fun showConfig(config: RspConfig)

        /** 展示应用更新弹窗
         * @param isForce         是否强制更新
         * @param content         弹窗内容说明
         * @param url             应用更新地址
         * */
        fun showUpdateDialog(isForce: Boolean, content: String, url: String)

        fun downloadSuccess(hint: String)

        fun showChildModelDialog()
    }

    interface Presenter : BaseContract.Presenter {

        /**
         * Callers that omit the last two arguments get isOppoChannelUpdate = false and
         * showNotification = true.
         */
        fun downloadApk(size: Int, url: String, forceUpdate: Boolean, isOppoChannelUpdate: Boolean = false, showNotification: Boolean = true)

        fun onRestoreState(state: Bundle)

        /**
         * Both arguments are nullable, so an implementation must cope with a missing update
         * content or URL.
         */
        fun checkUpdate(content: String?, url: String?)

        fun loadConfig()

        fun checkPermissions()

        fun checkAd()

        fun refreshUi()

        fun startSplash()

        fun requestPermissions()

        fun onDestroyPresenter()
    }
}
