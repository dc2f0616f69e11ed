/*
 * Loads favorites on an IO thread through RxScheduler and hands the list to the view in
 * onComplete. If the view is already gone by then, the result is dropped. A failure only runs the
 * task's default onFail.
 */
package com.galmevel.module_my.presenter.favorite

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.local.entity.VideoItem

class FavoritePresenter(v: FavoriteContract.View) : BasePresenter<FavoriteContract.View>(v), FavoriteContract.Presenter {
    override fun loadFavorites() {
        RxScheduler.runOnIOThread(object : IOTask<List<VideoItem>> {
            override fun doOnIOThread(): List<VideoItem> {
                return FavoriteModel.queryFavorites(true)
            }

            override fun onComplete(t: List<VideoItem>) {
                view?.showFavorites(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

}
