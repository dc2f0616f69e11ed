/*
 * Keeps shared playback state in one object and loads the channel list. getAllChannels sends a
 * fixed list of six category names as an encrypted request body. On success it sorts the response
 * by those categories, stores the converted items in liveItems, passes the classified data to the
 * view if there is one, and then calls onChannels. Failures go only to onError.
 * BasePlayerView.play writes currentUrl.
 */
package com.galmevel.module_play.play.constants

import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.RspStreamList
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_play.play.presenter.SwitchChannelContract

object ChannelManager {
    var liveItems:List<LiveItem>  ?= null
    var currentUrl : String ?=null
    var currentChannel : Channel ?= null
    var lastSwitchTime = 0L


    fun getAllChannels(
        view: SwitchChannelContract.View?,
        onChannels: ((channels: RspStreamList) -> Unit)? = null,
        onError: ((e: Throwable) -> Unit)? = null
    ) {
        // The same list is both the request parameter and the argument to sortByCategory, so
        // changing it changes both at once.
        val category = listOf(
            "CIBN",
            "卫视",
            "国际",
            "地方台",
            "央视",
            "特色"
        )

        val builder = ParamsBuilder()
        builder.add("category", category)
        request
            .getSwitchInfo(builder.toEncryptedListBody())
            .backgroundToMain()
            .subscribe({
                SwitchChannelManager.sortByCategory(it, category)
                // Replaced on every success; after a failure it keeps its previous value, which is
                // null before the first load.
                liveItems = SwitchChannelManager.revertChannelOnSwitch_New(it)
                view?.showClassifyData(SwitchChannelManager.classifyDataList)

                onChannels?.invoke(it)
            }, {
                onError?.invoke(it)
            })
    }

}
