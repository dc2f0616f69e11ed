/*
 * Loads one video package's detail for the view. loadVideoPackage shows loading, rejects a missing
 * id, requests the detail through VipModel, and then ends in showEmpty, showVideos or showError.
 */
package com.galmevel.module_vip.presenter.purchasevideopackage

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_vip_page.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PurchaseVideoPackagePresenter(view: PurchaseVideoPackageContract.View) : BasePresenter<PurchaseVideoPackageContract.View>(view), PurchaseVideoPackageContract.Presenter {
    override fun loadVideoPackage(id: String?) {
        view?.showLoading()

        // A null or blank id shows a toast and the empty state without making any request.
        if (id.isNullOrBlank()) {
            view?.showToastRes(R.string.vip_get_video_package_list_fail)
            view?.showEmpty()

            return
        }

        val params = ParamsBuilder()
        // The id is sent as a one-element list of Int, and toInt() throws NumberFormatException
        // for a non-numeric id before any request starts.
        params.add("id",  listOf(id?.toInt()) )

        VipModel.getVideoPackageDetail(view as RxAppCompatActivity,params, object:TryCatchResponse<RspVideoPackageDetail>(){
            override fun handleSuccess(result: RspVideoPackageDetail?) {
                // Only the first data entry is used. A successful reply with no entries falls
                // through to showError, while a first entry without videos shows the empty state.
                if (result?.err_code == 0 && !result?.data.isNullOrEmpty()) {
                    if (result?.data!![0].videos.isNullOrEmpty()) {
                        view?.showEmpty()
                        return
                    }
                    view?.showVideos(result?.data!![0].videos!!)
                    return
                }
                view?.showError()
            }

            override fun handleFailure(t: Throwable) {
                t.printStackTrace()
                view?.showError()
            }
        })
    }
}
