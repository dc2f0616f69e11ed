/*
 * Receives preloading presenter callbacks for the component's post ad. A natural finish flags the
 * post loader as finished, stamps its end time, then finishes the post ad on Main. The skip button
 * reports a "跳过" click and finishes it. The VIP button sets the purchase state, reports a "去广告"
 * click and opens the VIP purchase page without finishing the ad.
 */
package com.galmevel.module_play.play.ad

import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.appmanage.VipPurchaseManager
import com.galmevel.module_base_component.aroute.ARouterUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selnofen.adloader.ADPresenter.PreloadingPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenterListener

class PostAdListener(private val component: AdComponent) : PreloadingPresenterListener {


    /**
     * Returns the interface's default skip setting.
     */
    override fun whichAdttFeedJoinAdCanSkip(): Int {
        return super.whichAdttFeedJoinAdCanSkip()
    }

    override fun preloadingPlayFinish(presenter: PreloadingPresenter) {
        // Both steps use a safe call, so nothing is recorded when the component has no post
        // loader.
        AdComponent.postAdLoader(component)?.loadFinished = true
        AdComponent.postAdLoader(component)?.markEndTime()
        GlobalScope.launch(Dispatchers.Main) {
            AdComponent.finishPostAd(component)
        }
    }

    override fun preloadingAdSkipButtonAction() {
        GlobalScope.launch(Dispatchers.Main) {
            DataRangerHelper.reportClick(null, null, null, null, "跳过", null, null)
            AdComponent.finishPostAd(component)
        }
    }

    override fun preloadingAdVipButtonAction() {
        VipPurchaseManager.state = 5
        DataRangerHelper.reportClick(null, null, null, null, "去广告", null, null)
        ARouterUtil.instance.buildPostcard("/vip/purchase_vip_activity").navigation()
    }

}
