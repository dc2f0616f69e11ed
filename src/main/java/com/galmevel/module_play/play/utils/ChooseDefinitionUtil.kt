/*
 * Picks which ChannelUrl quality level to play from a list. It weighs the stored preferred
 * definition (a separate key for non-VIP users), Wi-Fi state, and, for live channels, a per-day
 * record of already-played video ids. Rules are tried in order and the first match returns.
 */
package com.galmevel.module_play.play.utils

import android.util.Log
import com.galmevel.common.util.AppUtils
import com.galmevel.common.util.SharedPreferencesUtils
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.user.UserInstance
import com.selnofen.sdk.base.types.ChannelUrl

/**
 * The list must be non-empty whenever no earlier rule matches, since first() throws on an empty
 * list.
 */
fun ArrayList<ChannelUrl>.chooseDefinition(channel: Channel?): ChannelUrl {
    val definition: Int = if (UserInstance.isVip()) {
        SharedPreferencesUtils.getDefinition()
    } else {
        SharedPreferencesUtils.getUnVipDefinition()
    }

    Log.i("chooseDefinition", " 上次选择的分辨率 definition:$definition")

    val netWorkWifi = AppUtils.isNetWorkWifi(BaseApp.getAppContext())

    if (channel is ChannelLive) {
        Log.i("chooseDefinition", "有vip分辨率")

        val videoIds = DayVideoManager.loadDayVideos().videoIds
        // On the first play of a video id in the day's record, the id is recorded and the last
        // VIP-only url is returned if one exists, whatever the user's VIP status.
        if (videoIds == null || !videoIds.contains(channel.videoId)) {
            DayVideoManager.recordVideoId(channel.videoId)
            // 是第一次播放，去最高分辨率
            lastOrNull { it.isVipOnly }?.run {
                return this
            }
        }

        val definitionUrlList =
                if (UserInstance.isVip())
                    this
                else
                    filter { !it.isVipOnly }

        // A definition of zero or less means no stored preference.
        if (definition > 0) {
            definitionUrlList.firstOrNull { it.level == definition }?.run {
                return this
            }
        }

        // On Wi-Fi the first level of 3 or more wins; otherwise the first level below 3. Example:
        // levels [1, 3] with no preference give 3 on Wi-Fi and 1 off it.
        if (netWorkWifi) {
            definitionUrlList.firstOrNull { it.level >= 3 }?.run { return this }
        }

        definitionUrlList.firstOrNull { it.level < 3 }?.run {
            return this
        }

        // Falls back to the first url of the whole list, not the filtered one.
        return first()

    } else {

        // Non-live channels always read the VIP preference key.
        firstOrNull { it.level == SharedPreferencesUtils.getDefinition() }?.run {
            return this
        }
        return first()
    }
}
