@file:JvmName("StatisticsKt")

package com.galmevel.module_page.player.statistics

import com.galmevel.module_player.MediaViewModel
import com.galmevel.module_player.live.LiveViewModel
import com.galmevel.module_player.vod.VodViewModel

/**
 * Other view model types get null, so no statistics are collected for them.
 */
fun createStatistics(vm: MediaViewModel):Statistics? {
    val statisitic = when (vm) {
        is VodViewModel -> VodStatistics()
        is LiveViewModel -> LiveStatistics()
        else -> null
    }
    return statisitic
}

fun Statistics.configStartAtTime(map: HashMap<String, Any>){
    // Epoch milliseconds to seconds. Gives 0 when no play has started.
    map["started_at"] = startTime / 1000
}

fun Statistics.configStopAtTime(map: HashMap<String, Any>) {
    map["stopped_at"] = System.currentTimeMillis() / 1000
}
