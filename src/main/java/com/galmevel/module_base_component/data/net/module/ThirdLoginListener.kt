package com.galmevel.module_base_component.data.net.module

import com.galmevel.module_base_component.data.net.bean.RspUser

/**
 * 第三方登录回调
 */
interface ThirdLoginListener {

    /**
     * 授权成功的回调
     *
     * @param code        授权结果码
     * @param openid      openid
     * @param accesstoken accesstoken
     */
    fun onAuthSuccess(code: Int, openid: String, accesstoken: String) {}

    /**
     * @param errorCode 对应第三方登录的错误码
     * @param errorMsg  错误信息
     */
    fun onAuthError(errorCode: Int?, errorMsg: String?) {}

    /**
     * 授权开始的回调
     */
    fun onAuthStart() {}

    /**
     * 授权取消的回调
     */
    fun onAuthCancel() {}

    /**
     * 登录成功的时候，调用这个
     */
    fun onLoginSuccess(user: RspUser)

    /**
     * 登录失败的回调，以及异常的抛出
     */
    fun onLoginError(t: Throwable) {}
}
