/*
 * Picks one ad-listed app to offer on the guide screen. loadApps reads the install ad config,
 * turns each unit into a BindingApp and keeps the named ones. It takes the first one not yet
 * installed, reports it and passes it to the view with a selection flag per app. It returns
 * without calling the view at any empty step.
 */
package com.galmevel.module_splash.presenter.guide

import android.text.TextUtils

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.AppUtil
import com.galmevel.module_splash.adapter.guide.BindingApp
import com.seltara.ad.common.AdManager
import com.selnofen.sdk.base.admodule.utils.AdUtils
import com.trello.rxlifecycle2.components.support.RxFragment

import java.util.HashMap

class AdGuideFragmentPresenter(view: AdGuideFragmentContract.View, private val fragment: RxFragment) : BasePresenter<AdGuideFragmentContract.View>(view),AdGuideFragmentContract.Presenter{
    override fun loadApps() {
        val adBean = AdManager.get().getAdBean("app", "install") ?: return
        if (adBean.units == null || adBean.units.size == 0) return
        val apps = arrayListOf<BindingApp>()
        for (i in 0 until adBean.units.size) {
            apps.add(BindingApp(adBean.units[i],adBean.id))
        }
        // Example: units named "", "A" and "B", with A installed, leave [A, B] here, and the loop
        // below offers only B.
        val filterApps = apps.filter { !TextUtils.isEmpty(it.appName) }
        if (filterApps.isEmpty()) return
        val selectStatus = arrayListOf<Boolean>()
        val installApps = arrayListOf<BindingApp>()
        // Only the first app that is not installed yet is offered
        for (app in filterApps) {
            if (AppUtil.checkInstall(app.packageName)) continue
            installApps.add(app)
            val params = HashMap<String, String>()
            params["position"] = "binding_ad"
            AdUtils.report(params, app.statsParams)
            break
        }
        for (i in 0 until installApps.size) {
            // The flag is true only when install is exactly "1".
            if (installApps[i].install == "1") {
                selectStatus.add(true)
            } else {
                selectStatus.add(false)
            }
        }
        if (installApps.size == 0) return
        view?.showApps(installApps,selectStatus)
    }
}
