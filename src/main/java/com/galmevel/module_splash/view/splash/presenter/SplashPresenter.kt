/*
 * Decides where the app goes from the splash screen and runs a few startup side tasks.
 * startCountDown reads the first-launch flag. On a first launch it records the install time and
 * shows the guide. Otherwise it compares the current app version with the one stored in the
 * "app_version" preferences file, stores the current version, then chooses an ad mode from the
 * child-mode and lock flags or goes straight to main. loadData separately posts a background-fetch
 * event and shows a toast when no network is available.
 */
package com.galmevel.module_splash.view.splash.presenter

import android.content.Context
import android.util.Log

import com.galmevel.common.BaseApplication
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.AppUtil
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_splash.R
import com.galmevel.module_splash.presenter.splash.SplashContract
import com.galmevel.module_splash.view.splash.activity.SplashActivity
import com.seltara.ad.utils.PhoNetInfo
import com.selnofen.sdk.base.event.BusinessEvent

import org.greenrobot.eventbus.EventBus

/**
 * 开屏业务逻辑实现类
 */
class SplashPresenter(mView: SplashContract.View, private val activity: SplashActivity) : BasePresenter<SplashContract.View>(mView), SplashContract.Presenter {

    companion object {
        const val logTag = "SplashPresenter"

        const val appVersionKey = "app_version"
        const val lastVersionKey = "last_version"
        const val defaultVersion = "0.0.0"

        const val addressMacKey = "address_mac"

        const val isTtKey = "isTT"
    }

    override fun startCountDown() {
        SharedPreferencesUtil.setFristLaunch(SharedPreferencesUtil.getFirstLaunchedValue())
        Log.i(logTag, "initSplashUi  isFirstLaunch:" + SharedPreferencesUtil.getFirstLaunchedValue())

        // On a first launch the version is not saved, so the next launch compares against the
        // default "0.0.0" and takes the update branch once.
        if (SharedPreferencesUtil.getFirstLaunchedValue()) {
            //首次启动的时候记录安装时间
            SharedPreferencesUtils.saveInstallTime(BaseApplication.getAppContext(), System.currentTimeMillis())
            view?.showGuide()
        } else {
            val currentVersion = AppUtil.getAppVersion(BaseApp.getInstance())
            val lastVersion = getLastVersion()
            // Both sides are compared as strings, character by character, so "1.2.0" > "1.1.9"
            // holds.
            if (currentVersion > lastVersion) {
                SharedPreferencesUtils.saveInstallTime(BaseApplication.getAppContext(), System.currentTimeMillis()) //版本更新后的第一次启动会记录更新时间
                SharedPreferencesUtil.setAppConfig("")
            }
            // This runs on every non-first launch, so the update branch fires only once per new
            // version.
            saveLastVersion(currentVersion)

            // 儿童模式下根据锁屏状态决定展示方式
            if (SharedPreferencesUtil.isChildModeOpen() && !DateUtils.isLockedPlayScreen()) {
                // This is child mode when the play screen is not locked by DateUtils: the ad is
                // shown without click or start.
                view?.showAd(canClick = false, hasStart = false)
            } else if (SharedPreferencesUtil.isChildModeOpen() && SharedPreferencesUtil.isPlayLocked()) {
                // This is reached only when the play screen is locked and play is also locked.
                view?.showAd(canClick = false, hasStart = true)
            } else if (SharedPreferencesUtil.isChildModeOpen()) {
                // Child mode with the screen locked but play not locked is the only path with canClick
                // = true.
                view?.showAd(canClick = true, hasStart = false)
            } else {
                view?.jumpToMain()
            }
        }
    }

    override fun loadData() {
        // 启动后的业务逻辑
        runStartupTasks()
    }

    // 启动的任务集合
    private fun runStartupTasks() {
        // 1. 触发定义的后台刷新事件
        postBackgroundFetchEvent()

        // 2. 执行启动后的网络检查
        runNetworkCheck()
    }

    // 网络检查
    private fun runNetworkCheck() {
        showNetworkToastIfUnavailable()
    }

    // 触发定义的后台刷新事件
    private fun postBackgroundFetchEvent() {
        // The event goes to the default EventBus, and whatever subscribers are registered there do
        // the actual fetching.
        EventBus.getDefault().post(BusinessEvent.EventFetchBackground)
    }

    // 检查网络
    private fun showNetworkToastIfUnavailable() {
        // Only a toast is shown; startup is neither blocked nor retried.
        if (!PhoNetInfo.isNetworkAvailable(BaseApp.getInstance())) {
            ToastUtil.customToast(R.string.network_bad)
        }
    }

    // 获取上次记录的应用版本
    private fun getLastVersion(): String {
        // If nothing has been saved yet, getString returns the default "0.0.0", which makes the
        // `!!` hold in that case.
        val lastVersion = BaseApp.getInstance().getSharedPreferences(appVersionKey, Context.MODE_PRIVATE).getString(lastVersionKey, defaultVersion)
        return lastVersion!!
    }
    // 保存应用版本
    private fun saveLastVersion(lastVersion: String) {
        val editor = BaseApp.getInstance().getSharedPreferences(appVersionKey, Context.MODE_PRIVATE).edit()
        editor.putString(lastVersionKey, lastVersion)
        // apply() writes to disk asynchronously, but later reads in the same process see the new
        // value at once.
        editor.apply()
    }

}
