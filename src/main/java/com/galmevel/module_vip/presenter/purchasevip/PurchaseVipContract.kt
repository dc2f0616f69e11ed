/*
 * Declares the VIP purchase screen contract. The view shows packages, empty, loading, error and
 * payment-error states, while the presenter loads packages by type, creates a pay order and checks
 * the payment result.
 */
package com.galmevel.module_vip.presenter.purchasevip

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean

interface PurchaseVipContract {
    interface View: BaseContract.View{
        /**
         * 显示会员列表
         */
        fun showPackages(packages:List<VipPackageListBean.VipPackageBean>)

        /**
         * 显示页面内容为空
         */
        fun showEmpty()

        /**
         * 显示加载中页面
         */
        fun showLoading()
        /**
         * 隐藏加载中页面
         */
        fun hideLoading()

        fun showError()

        fun showPayError()
    }
    interface Presenter: BaseContract.Presenter{
        fun loadVipPackages(type: Int)

        /**
         * isSign defaults to false, so callers can leave it out.
         */
        fun createPayOrder(packageId: Int, source: Int, payType: Int, isSign: Boolean = false)


        fun checkPayResult()
    }
}
