/*
 * Splash screen contract: the presenter loads data and starts a countdown, while the view shows
 * splash, guide, ad or ad tip, or jumps to main.
 */
package com.galmevel.module_splash.presenter.splash

import com.galmevel.common.base.presenter.BaseContract

interface SplashContract {
    interface View : BaseContract.View {
        fun jumpToMain()
        fun showGuide()
        fun showSplash()
        fun showAd(canClick: Boolean, hasStart: Boolean)
        fun showAdTip()
    }

    interface Presenter : BaseContract.Presenter {
        fun loadData()
        fun startCountDown()
    }
}
