/*
 * Fetches the list of cooperating stations, drops entries that have neither an icon nor a name,
 * and reports loading, then stations, empty or error to the view. The flow matches the detail
 * presenter apart from that filtering step. The view must be an RxAppCompatActivity because it is
 * cast to one for the LiveModel call.
 */
package com.galmevel.module_live.presenter.morestation

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspCooperation
import com.galmevel.module_base_component.data.net.module.LiveModel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * 文件描述：合作媒体列表
 */
class MoreTvStationListPresenter(view:MoreTvStationListContract.View):BasePresenter<MoreTvStationListContract.View>(view),
        MoreTvStationListContract.Presenter{
    override fun loadStations() {
        view?.showLoading()
        LiveModel.getCoopearteStationList(view as RxAppCompatActivity, object : TryCatchResponse<RspCooperation>() {
            override fun handleSuccess(cooperation: RspCooperation?) {
                if (cooperation != null && cooperation!!.err_code == 0) {
                    if (cooperation!!.data != null && !cooperation!!.data!!.isEmpty()) {
                        // removeAll below edits the response's own list in place; no copy is made.
                        val mList = cooperation!!.data as MutableList<RspCooperation.DataBean>

                        // 去掉图标和名称都为空的台
                        mList.removeAll { data ->
                            (data.icon == null || data.icon!!.isEmpty()) && (data.name == null || data.name!!.isEmpty())
                        }
                        // When filtering removes every entry, the empty state is shown instead of
                        // an empty list.
                        if(mList.size > 0) {
                            view?.showStations(mList)
                        } else {
                            view?.showEmpty()
                        }
                    } else {
                        view?.showEmpty()
                    }
                } else {
                    view?.showError()
                }
            }
            // Request failures end in the same error state as a non-zero err_code or a null
            // response.
            override fun handleFailure(t: Throwable) {
                view?.showError()
            }
        })
    }
}
