/*
 * Lists every failure that LiveViewModel posts as one sealed Throwable family. EpgNoeExist and
 * BlockedEpg carry the time or programme involved. toString maps each case to a user-facing
 * message, and because the when is exhaustive, a new subclass needs a new branch.
 */
package com.galmevel.module_player.live

import com.galmevel.module_player.bean.EpgBean

sealed class LiveViewModelError : Throwable() {
    object FetchDataFailed : LiveViewModelError()
    object NoAvailablePlayUrl : LiveViewModelError()
    object StartP2pFailed : LiveViewModelError()
    object FetchP2pUrlFailed : LiveViewModelError()
    class EpgNoeExist(val time: Long) : LiveViewModelError()
    class BlockedEpg(val epg: EpgBean) : LiveViewModelError()
    class SeekFutureError : LiveViewModelError()


    override fun toString(): String {
        return when (this) {
            is FetchDataFailed -> "获取接口数据失败, 请稍后重试!"
            is NoAvailablePlayUrl -> "无可用的播放源，请稍后重试！"
            is StartP2pFailed, is FetchP2pUrlFailed -> "获取播放地址失败，请稍后重试！"
            is EpgNoeExist -> "节目单获取失败，请重试!"
            is BlockedEpg -> "因版权问题，该节目(${epg})目前无法播放，请您切换其他频道!"
            is SeekFutureError -> "不能播放将来的节目"
        }
    }
}
