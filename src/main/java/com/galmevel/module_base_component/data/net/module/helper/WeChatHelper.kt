/*
 * Starts a WeChat OAuth login. Each instance creates an SDK API handle for the app context and
 * registers the app id when it is constructed. login() checks that the WeChat app is installed,
 * showing a toast and returning if it is not, then sends a SendAuth request for the user-info
 * scope.
 */
package com.galmevel.module_base_component.data.net.module.helper

import com.galmevel.common.BaseApplication
import com.galmevel.common.util.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatHelper {
    private val wxApi =
        WXAPIFactory.createWXAPI(
            BaseApplication.appContext,
            "YOUR_WECHAT_APP_ID",
            true
        )

    init {
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun isInstalled(): Boolean {
        return wxApi.isWXAppInstalled
    }

    fun login() {
        // send oauth request
        if (!isInstalled()) {
            ToastUtil.shortToast("微信未安装")
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        wxApi.sendReq(req)
    }

    /**
     * 微信退登
     */
    fun loginOut() {

    }

}
