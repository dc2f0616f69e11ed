package com.galmevel.module_page.player.util

import com.galmevel.module_player.bean.EpgBean
import io.reactivex.rxjava3.core.Observable

/**
 * epg 预约 回调
 */
interface EpgReserveHandle {
  /**
   * return true if reserved
   * channelId 直播频道ID，视频源为live时使用
   */
  fun isReserve(channelId: Int, startTime: Long): Boolean
  /**
   * 预约操作，return true 代表 预约成功
   */
  fun reserveEpgReserve(
    epg: EpgBean,
    channelId: String,
    channelName: String
  ): Observable<Boolean>
}
