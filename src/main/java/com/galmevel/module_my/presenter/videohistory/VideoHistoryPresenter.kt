/*
 * Queries all viewing history through VideoHistoryModel and hands the resulting list to the view's
 * showHistory. On failure it only logs the error.
 */
package com.galmevel.module_my.presenter.videohistory

import android.util.Log
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo

class VideoHistoryPresenter(view: VideoHistoryContract.View)
    :BasePresenter<VideoHistoryContract.View>(view), VideoHistoryContract.Presenter{

    override fun loadHistory() {
        VideoHistoryModel.queryAllVideoHistory(object :ResponseListener<List<HistoryVideo>>{
            override fun onSuccess(t: List<HistoryVideo>) {
                getView()!!.showHistory(t)
            }

            // On failure only the log and the stack trace record it; showHistory is not called.
            override fun onFail(e: Throwable) {
                Log.e("VideoHistoryPresenter","queryAllHistory onFail! msg:${e.message}")
                e.printStackTrace()
            }
        })
    }

}
