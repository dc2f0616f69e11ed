/*
 * Declares the view callbacks and the presenter action for redeeming a VIP exchange code.
 */
package com.galmevel.module_vip.presenter.exchangevip

import com.galmevel.common.base.presenter.BaseContract

/**
 * 兑换会员
 */

interface ExchangeVipContract{
    interface View: BaseContract.View{

        fun onUserInfoLoaded()

        fun onExchangeFailed()
    }
    interface Presenter: BaseContract.Presenter{
        fun exchangeCode(code: String?)
    }
}
