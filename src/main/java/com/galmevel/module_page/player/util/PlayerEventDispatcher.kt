package com.galmevel.module_page.player.util

/**
 * One holder for the whole process. It is null until a handler is assigned, so callers must check
 * it.
 */
object PlayerEventDispatcher {

  /** 直播节目预定 及 反向预定, true 代表调用成功， false 代表调用失败 */
  var epgReserveListener: EpgReserveHandle? = null

}
