/*
 * Timer callback that shows the component's interstitial ad, moving to Main because Timer tasks
 * run on a background thread.
 */
package com.galmevel.module_play.play.ad

import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 倒计时结束后定时广告回调
 */
class InterstitialAdTask(private val component: AdComponent) : TimerTask() {
    override fun run() {
        GlobalScope.launch(Dispatchers.Main) {
            AdComponent.showInterstitialAd(component)
        }
    }
}
