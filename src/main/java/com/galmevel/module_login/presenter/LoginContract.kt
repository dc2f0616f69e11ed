package com.galmevel.module_login.presenter

import android.app.Activity

import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * 接口合约：MVP模式中相关接口定义
 */
interface LoginContract {

    /**
     * View接口
     */
    interface View : BaseContract.View {

        fun getActivity(): RxAppCompatActivity?

        /**
         * 验证出错
         * @param errId 原因码
         * @param msg 描述
         */
        fun showError(errId: Int, msg: String)

        /**
         * 设置获取短信验证码的默认文本 和是否可以点击
         * @param second  剩余秒数 （-1 则为 获取短信验证码）
         * @param enable 是否可以点击
         */
        fun setCountdown(second: Int, enable: Boolean)

        /**
         * 用户登录成功
         * @param user RspUser
         */
        fun onUserLoggedIn(user: RspUser)

        /**
         * 三方登录授权成功，提示所用的三方登录平台
         * @param platformName 三方登录平台类型
         */
        fun onThirdLoginSuccess(platformName: Int)

    }

    /**
     * Presenter：协调Model和View，实现业务逻辑相关操作
     */
    interface Presenter : BaseContract.Presenter {

        fun registerWeChatReceiver(activity: Activity)

        /**
         * 获取短信验证码
         * @param phone String
         */
        fun getVerifyCode(phone: String)

        /**
         * 用电话号码和验证码登录服务器获取user等信息
         * @param phone String
         * @param verifyCode String
         */
        fun loginWithPhone(phone: String, verifyCode: String)

        /**
         * 用三方授权的openid等直接登录服务器
         * @param openId String 第三方登录平台返回给开发者的 唯一id
         * @param token String
         */
        fun loginWithOpenId(openId: String, token: String)

        fun loginWithWeChat()

        fun loginWithQQ()

        fun loginWithSina()

        /** 设置获取短信验证码状态倒计时  */
        fun startCountdown()

        fun onPause()

    }

}
