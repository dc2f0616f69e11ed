/*
 * Timer callback that cancels the component's banner timer, if one exists, and then restarts the
 * banner ad.
 */
package com.galmevel.module_play.play.ad

import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 倒计时结束回调
 */
class BannerAdTask(private val component: AdComponent) : TimerTask() {
    override fun run() {
        AdComponent.bannerTimer(component)?.cancel()
        // run() executes on the Timer's background thread, so the ad call is posted to Main.
        GlobalScope.launch(Dispatchers.Main) {
            AdComponent.startBannerAd(component)
        }
    }
}
