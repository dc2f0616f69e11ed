/*
 * Redeems a VIP exchange code and then refreshes the stored user. exchangeCode checks phone
 * binding and the input, then sends the code through VipModel. On success, fetchUser reloads the
 * user so the view can update. Both network calls cast the view to RxAppCompatActivity, so the
 * view must be such an activity. A failed redemption goes to onExchangeFailed, while every outcome
 * of the user reload ends in onUserInfoLoaded.
 */
package com.galmevel.module_vip.presenter.exchangevip

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspSimple
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_vip_page.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ExchangeVipPresenter(view: ExchangeVipContract.View): BasePresenter<ExchangeVipContract.View>(view), ExchangeVipContract.Presenter {
    override fun exchangeCode(code: String?) {
        // A null phone makes the safe call yield null, and null != false is true, so both a
        // missing and a blank bound phone block redemption and open the phone binding screen.
        if (UserInstance.instance.getBindPhone()?.isBlank() != false) {
            ToastUtil.customToast(R.string.vip_exchange_need_bind_phone)
            ARouterUtil.instance.buildPostcard("/my/phone_bind_activity").navigation()
            return
        }
        if (code.isNullOrBlank()) {
            ToastUtil.customToast(R.string.vip_exchange_code_not_null)
            return
        }
        ToastUtil.customToast(R.string.vip_is_exchanging)
        val params = ParamsBuilder()
        params.add("code", code)

        VipModel.exchangeVipCode(view as RxAppCompatActivity, UserInstance.instance.getToken(), params, object : TryCatchResponse<RspSimple>(){
            override fun handleSuccess(result: RspSimple?) {
                // Only err_code 0 counts as success; a null result or any other code reports a
                // failed exchange.
                if (result?.err_code == 0) {
                    fetchUser()
                } else {
                    view?.onExchangeFailed()
                }
            }
            override fun handleFailure(t: Throwable) {
                view?.onExchangeFailed()
            }
        })
    }
    private fun fetchUser() {
        LoginModel.getUser(view as RxAppCompatActivity, UserInstance.instance.getToken(),object : TryCatchResponse<RspUser>(){
            override fun handleSuccess(result: RspUser?) {
                // The saved user is replaced only on a non-null reply with err_code 0; otherwise
                // the user saved before stays in place.
                if (result != null && result.err_code == 0) {
                    UserInstance.instance.saveUser(User.initWithRspUser(result), 0)
                }
                // This is called even when the reload fails, so the view refreshes from whatever
                // user is currently stored.
                view?.onUserInfoLoaded()
            }
            override fun handleFailure(t: Throwable) {
                t.printStackTrace()
                view?.onUserInfoLoaded()
            }
        }, true)

    }
}
