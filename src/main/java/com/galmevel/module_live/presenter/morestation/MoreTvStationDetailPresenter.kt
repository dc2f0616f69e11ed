/*
 * Loads the items of one cooperating station and maps the result to a view state: loading first,
 * then details, empty or error. The request goes through LiveModel, which receives the view as its
 * RxAppCompatActivity.
 */
package com.galmevel.module_live.presenter.morestation

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.data.net.module.LiveModel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * 文件描述：合作媒体详情
 */
class MoreTvStationDetailPresenter(view: MoreTvStationDetailContract.View) : BasePresenter<MoreTvStationDetailContract.View>(view), MoreTvStationDetailContract.Presenter {
    override fun loadDetail(stationId: Int) {
        view?.showDetailLoading()
        // The view is cast to RxAppCompatActivity, so the class implementing the view must be that
        // activity type, or the cast throws before any request is sent.
        LiveModel.getCoopearteStationDetail(view as RxAppCompatActivity, stationId, object : TryCatchResponse<RspCooperationItemList>() {
            override fun handleSuccess(cooperationItem: RspCooperationItemList?) {
                // A null response and a non-zero err_code are handled the same way, both as an
                // error.
                if (cooperationItem != null && cooperationItem!!.err_code == 0) {
                    // A successful response whose data is null or empty shows the empty state, not
                    // an error.
                    if (cooperationItem!!.data != null && !cooperationItem!!.data!!.isEmpty()) {
                        view?.showDetails(cooperationItem!!.data as MutableList<RspCooperationItemList.DataBean>)
                    } else {
                        view?.showDetailEmpty()
                    }
                } else {
                    view?.showDetailError()
                }
            }

            // Transport failures show the same error state as server-side errors, so the view
            // cannot tell the two apart.
            override fun handleFailure(t: Throwable) {
                view?.showDetailError()
            }
        })
    }

}
