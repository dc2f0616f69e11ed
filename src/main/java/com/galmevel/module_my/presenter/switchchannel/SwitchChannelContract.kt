/*
 * Declares the channel-switching contract: the presenter loads channels, and the view shows them
 * and exposes its hosting activity.
 */
package com.galmevel.module_my.presenter.switchchannel

import com.galmevel.common.base.presenter.BaseContract
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class SwitchChannelContract {
    interface View : BaseContract.View {
        fun showChannels()
        fun getActivity(): RxAppCompatActivity
    }
    interface Presenter : BaseContract.Presenter{
        fun loadChannels()
    }
}
