/*
 * Declares the watch-history contract: the presenter loads history, and the view receives a list
 * of HistoryVideo records that may be null.
 */
package com.galmevel.module_my.presenter.videohistory

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.db.table.HistoryVideo

class VideoHistoryContract {
    interface View : BaseContract.View {
        fun showHistory(list: List<HistoryVideo>?)
    }
    interface Presenter : BaseContract.Presenter{
        fun loadHistory()
    }
}
