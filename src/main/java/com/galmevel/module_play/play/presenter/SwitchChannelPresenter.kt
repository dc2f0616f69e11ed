/*
 * Supplies channel classification data to the switcher view. It shows SwitchChannelManager's
 * cached list when that list is non-empty, and otherwise hands the view to
 * ChannelManager.getAllChannels. Tab selection is passed straight back to the view. findTabIndex
 * maps a channel to the key of the tab that contains it.
 */
package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_base_component.data.net.module.SwitchChannelManager
import com.galmevel.module_play.play.constants.ChannelManager

class SwitchChannelPresenter constructor(val channelView: SwitchChannelContract.View) : BasePresenter<SwitchChannelContract.View>(channelView), SwitchChannelContract.Presenter {

    override fun requestChannels() {
        Logger.d("SwitchChannelPresenter", "requestChannels start -- ")
        // A cached, non-empty list is shown immediately and no request is made. A null or empty
        // cache falls through to a fetch.
        if (SwitchChannelManager.classifyDataList != null && !SwitchChannelManager.classifyDataList!!.isEmpty()) {
            channelView.showClassifyData(SwitchChannelManager.classifyDataList)
            return
        }
        ChannelManager.getAllChannels(channelView)
    }

    override fun selectTab(tab: Int) {
        channelView.showSelectedTab(tab)
    }



    /**
     * Walks the map in its iteration order and returns the first key whose list holds an entry
     * with a matching channelLive showId. For example, channel showId 7 in {2: [showId 5, showId
     * 7]} gives 2, and no match gives 0. A null channel matches entries whose channelLive or
     * showId is null.
     */
    override fun findTabIndex(channel: Channel?, tabList: Map<Int, List<ClassifyData>>): Int {
        tabList.forEach { entry ->
            if (!entry.value.isNullOrEmpty()) {
                entry.value.forEach { data ->
                    if (channel?.showId == data?.channelLive?.showId) {
                        return entry.key
                    }
                }
            }
        }
        return 0
    }
}
