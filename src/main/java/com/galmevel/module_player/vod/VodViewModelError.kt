/*
 * Errors the VOD player posts, each a Throwable; toString gives the user-facing message.
 * EpgNoeExist and BlockedEpg carry the time or EpgBean they report.
 */
package com.galmevel.module_player.vod

import com.galmevel.module_player.bean.EpgBean

sealed class VodViewModelError : Throwable() {
  object FetchDataFailed : VodViewModelError()
  object NoEpisode : VodViewModelError()
  object NoAvailablePlayUrl : VodViewModelError()
  object StartP2pFailed : VodViewModelError()
  class EpgNoeExist(val time:Long) : VodViewModelError()
  class BlockedEpg(val epg:EpgBean) : VodViewModelError()

  override fun toString(): String {
    /**
     * The when has no else, so a new subclass needs a branch here.
     */
    return when(this){
      FetchDataFailed -> "获取接口数据失败, 请稍后重试!"
      NoEpisode -> "没有可用的剧集!"
      NoAvailablePlayUrl ->"无可用的播放源!"
      StartP2pFailed -> "启动p2p失败!"
      is EpgNoeExist -> "没有epg存在，time:$time"
      is BlockedEpg -> "epg(${this.epg})已经被屏蔽"
    }
  }
}
