/*
 * Receives preloading presenter callbacks for the component's pre ad. A natural finish logs, flags
 * the pre loader as finished and stamps its end time, then finishes the pre ad on Main. The skip
 * button reports a "跳过" click and finishes it too. The VIP button sets the purchase state, reports
 * a "去广告" click and opens the VIP purchase page.
 */
package com.galmevel.module_play.play.ad

import android.util.Log

import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selnofen.adloader.ADPresenter.PreloadingPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenterListener

class PreAdListener(private val component: AdComponent) : PreloadingPresenterListener {
    /**
     * Returns 0 when ADSwitch's vendor check passes, otherwise 1.
     */
    override fun whichAdttFeedJoinAdCanSkip(): Int {
        if (ADSwitch.isHuawei()) {
            return 0
        }
        return 1

    }

    override fun preloadingPlayFinish(presenter: PreloadingPresenter) {
        Log.i(component.tag, "preloadingPlayFinish")
        AdComponent.preAdLoader(component)?.loadFinished = true
        AdComponent.preAdLoader(component)?.markEndTime()
        GlobalScope.launch(Dispatchers.Main) {
            AdComponent.finishPreAd(component)
        }
    }

    override fun preloadingAdSkipButtonAction() {
        GlobalScope.launch(Dispatchers.Main) {
            DataRangerHelper.reportClick(null, null, null, null, "跳过", null, null)
            AdComponent.finishPreAd(component)
        }
    }

    /**
     * Runs on the caller's thread and leaves the pre ad unfinished.
     */
    override fun preloadingAdVipButtonAction() {
        VipPurchaseManager.state = 5
        DataRangerHelper.reportClick(null, null, null, null, "去广告", null, null)
        ARouterUtil.instance.buildPostcard("/vip/purchase_vip_activity").navigation()
    }
}
