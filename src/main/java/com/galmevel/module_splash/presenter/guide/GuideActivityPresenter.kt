/*
 * Decides whether to show the guide by comparing against the app version saved in private shared
 * preferences. loadGuide reads the stored version and tells the view. It then stores the current
 * version, so each call replaces the stored value after the view is told.
 */
package com.galmevel.module_splash.presenter.guide

import android.content.Context

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.AppUtil
import com.galmevel.module_base_component.app.BaseApp
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class GuideActivityPresenter(view: GuideActivityContract.View,private val activity:RxAppCompatActivity) :BasePresenter<GuideActivityContract.View>(view),GuideActivityContract.Presenter {
    private fun getLastVersion(): String {
        val shared = BaseApp.getContext().getSharedPreferences(KEY_APP_VERSION, Context.MODE_PRIVATE)
        // Returns DEFAULT_VERSION when no version has been saved yet.
        return shared.getString(KEY_LAST_VERSION, DEFAULT_VERSION)!!
    }

    private fun saveLastVersion(version: String?) {
        val shared = BaseApp.getContext().getSharedPreferences(KEY_APP_VERSION, Context.MODE_PRIVATE)
        val editor = shared.edit()
        editor.putString(KEY_LAST_VERSION, version)
        editor.apply()
    }

    override fun loadGuide() {
        val lastVersion = getLastVersion()
        // On the first call nothing is stored, so the view gets false. After the save below, later
        // calls get true.
        if (lastVersion == DEFAULT_VERSION) {
            view?.showGuide(false)
        } else {
            view?.showGuide(true)
        }
        saveLastVersion(AppUtil.getAppVersion(BaseApp.getContext()))
    }

    companion object {
        const val KEY_LAST_VERSION = "last_version"
        const val KEY_APP_VERSION = "app_version"
        const val DEFAULT_VERSION = "0.0.0"
        const val ALWAYS_SHOW_GUIDE = false
    }
}
