/*
 * Declares the view and presenter interfaces for binding a phone number by SMS code. The presenter
 * sends the code, runs a resend countdown and binds the number. The view shows countdown ticks,
 * hears when the user profile is refreshed, and supplies its hosting activity.
 */
package com.galmevel.module_my.presenter.phonebind

import com.galmevel.common.base.presenter.BaseContract
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class PhoneBindContract {
    interface View : BaseContract.View {
        fun showCountdown(second: Int, isEnabled: Boolean)
        fun onUserInfoUpdated()
        fun getActivity(): RxAppCompatActivity?
    }

    interface Presenter : BaseContract.Presenter {
        /**
         * 验证并绑定手机号
         */
        fun bindPhone(phone: String, verifyCode: String)

        /**
         * 获取短信验证码
         */
        fun sendSmsCode(phone: String)

        /**
         * 获取短信之后的倒计时
         */
        fun startCountdown()
    }
}
