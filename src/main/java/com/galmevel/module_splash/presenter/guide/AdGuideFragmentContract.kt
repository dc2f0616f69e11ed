/*
 * Pairs the ad guide view and presenter: loadApps on the presenter ends in showApps, with the apps
 * and index-matched selection flags.
 */
package com.galmevel.module_splash.presenter.guide

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_splash.adapter.guide.BindingApp

class AdGuideFragmentContract {
    interface View : BaseContract.View {
        fun showApps(apps: ArrayList<BindingApp>,selectedStatus:ArrayList<Boolean>)
    }

    interface Presenter : BaseContract.Presenter {
        fun loadApps()
    }
}
