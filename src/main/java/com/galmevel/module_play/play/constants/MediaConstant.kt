/*
 * Shared player constants: a log tag, a stall limit, a progress interval and a cache size.
 */
package com.galmevel.module_play.play.constants

object MediaConstant {
    /* 播放器的标识(tag:"Player##") */
    const val PLAYER_TAG = "Player##"

    const val MAX_STALL_TIME = 1000*60*6

    const val PROGRESS_INTERVAL = 10 * 1000L

    const val MAX_CACHE_SIZE = 10000000*1 //10M
}
