/*
 * Contract for the channel switcher. The presenter fetches channel classification data, forwards
 * tab selections, and resolves which tab holds a given channel. The view displays the data and the
 * selected tab.
 */
package com.galmevel.module_play.play.presenter

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SwitchChannelContract {
    interface Presenter : BaseContract.Presenter {
        fun requestChannels()
        fun selectTab(tab: Int)
        fun findTabIndex(channel: Channel?, tabList: Map<Int, List<ClassifyData>>): Int
    }

    interface View : BaseContract.View {
        fun showClassifyData(data: List<ClassifyData>?)
        fun showSelectedTab(tab: Int)
        fun getRxActivity(): RxAppCompatActivity
    }
}
