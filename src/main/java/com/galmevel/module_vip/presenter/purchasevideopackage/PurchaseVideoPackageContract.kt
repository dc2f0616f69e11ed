/*
 * Declares the video package detail screen states (loading, empty, error and a list of videos) and
 * the presenter call that loads one package by its id.
 */
package com.galmevel.module_vip.presenter.purchasevideopackage

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail

interface PurchaseVideoPackageContract {
    interface View: BaseContract.View{

        fun showEmpty()

        fun showVideos(videos: MutableList<RspVideoPackageDetail.DataBean.VideosBean>)

        fun showLoading()

        fun showError()
    }
    interface Presenter: BaseContract.Presenter{
        fun loadVideoPackage(id: String?)
    }
}
