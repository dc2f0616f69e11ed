/*
 * Lets the guide presenter decide whether the view should show the startup guide.
 */
package com.galmevel.module_splash.presenter.guide

import com.galmevel.common.base.presenter.BaseContract

interface GuideActivityContract {
    interface View : BaseContract.View {
        fun showGuide(show: Boolean)
    }

    interface Presenter : BaseContract.Presenter {
        /**
         * 加载开机引导页
         */
        fun loadGuide()
    }
}
