/*
 * Answers JS bridge calls from a BridgeWebView page. The page's JSON is parsed into
 * CrazySportsJsBridgeBean, and type 1001 replies with the user's JSON or an empty string,
 * depending on needLogin and the login state. When login is required but missing, it registers a
 * one-shot login listener and opens the login route. After a later login, the web is sent a type
 * 2001 message. clear() unregisters that listener when the page goes away.
 */
package com.galmevel.module_base_component.ui.activity.webview.bean

import android.util.Log

import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.user.IUserInfo
import com.galmevel.module_base_component.user.LoginStateChangeListener
import com.galmevel.module_base_component.user.UserInstance
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * web与客户端js
 *
 */
class CrazySportsJsInterface(private val webView: BridgeWebView) :
    BridgeHandler {

    companion object {
        //bridgeHandler id
        const val HandlerName = "cctvNativeMethod"
        //用户须登录（1）
        const val LOGINTYPE_NEED = "1"
        //用户不必登录（0）
        const val LOGINTYPE_NOTNEED = "0"
        //约定的客户端业务类型
        const val CRAZY_SPORT_BUSINESS_TYPE_QUERY_USER_INFO = 1001
        /**
         * Sent to the web in callWebLogin so the page queries user info again.
         */
        const val CRAZY_SPORT_BUSINESS_TYPE_LOGIN = 2001
        const val TAG = "CrazySportsJsInterface"
    }

    /**
     * The listener calls callWebLogin, so while it stays registered with the singleton, it keeps
     * this object and its webView reachable.
     */
    fun clear() {
        UserInstance.instance.removeLoginStateChangeListener(loginListener)
    }

    /**
     * One-shot: every callback unregisters it, and only onLogin notifies the web page.
     */
    private val loginListener = object : LoginStateChangeListener {
        override fun onLogin(userInfo: IUserInfo) {
            callWebLogin()
            Log.i(TAG, "login ")
            UserInstance.instance.removeLoginStateChangeListener(this)
        }

        override fun onLoginUpdate(userInfo: IUserInfo) {
            UserInstance.instance.removeLoginStateChangeListener(this)
        }

        override fun onLogout(userInfo: IUserInfo) {
            UserInstance.instance.removeLoginStateChangeListener(this)
        }

    }

    /*
     * 登录后延时通知H5再次查询用户信息
     */
    fun callWebLogin() {
        val crazySportsJsBridgeBean = CrazySportsJsBridgeBean()
        crazySportsJsBridgeBean.type = CRAZY_SPORT_BUSINESS_TYPE_LOGIN
        val thread = Thread.currentThread()
        Log.i(TAG,"调用js进行二次信息查询 ${thread.name}")
        // Runs on the main thread in GlobalScope, so clear() does not cancel a pending call; any
        // exception from callHandler is caught and printed, and the web's reply is ignored.
        GlobalScope.launch (Dispatchers.Main) {
            delay(2000)
            try {
                webView.callHandler(
                    "cctvWebMethod",
                    Gson().toJson(crazySportsJsBridgeBean),
                    CallBackFunction { }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*js调用 查询用户 信息*/
    override fun handler(data: String?, callback: CallBackFunction?) {
        //调用回调函数
        Log.i(TAG,"回调查询用户信息 $data")
        // With null data the callback is never invoked, so the page gets no reply.
        if (data == null) {
            return
        }
        val crazySportsJsBridgeBean =
            Gson().fromJson(
                data,
                CrazySportsJsBridgeBean::class.java
            )
        //约定的登录请求查询
        if (CRAZY_SPORT_BUSINESS_TYPE_QUERY_USER_INFO == crazySportsJsBridgeBean.type) {
            Log.i(TAG,"needLogin = " + crazySportsJsBridgeBean.param?.needLogin)
            // A null param or any needLogin value other than "1" or "0" falls through with no
            // reply.
            when (crazySportsJsBridgeBean.param?.needLogin) {
                LOGINTYPE_NEED -> {
                    //需要登录
                    when {
                        UserInstance.instance.isLogin() -> {
                            val json: String = buildUserInfo()
                            Log.i(TAG, "已经登录  返回 $json")
                            callback?.onCallBack(json)
                        }
                        else -> {
                            // No reply goes through the callback here; the page learns of the
                            // login only from the later type 2001 message.
                            Log.i(TAG, "未登录登录 吊起登录")
                            UserInstance.instance.addLoginStateChangeListener(loginListener)
                            ARouterUtil.instance.buildPostcard("/login/login").navigation()
                        }
                    }
                }
                //不需要登录
                LOGINTYPE_NOTNEED -> {
                    Log.i(TAG,"不要求登录 ")
                    when {
                        UserInstance.instance.isLogin() -> {
                            val json: String = buildUserInfo()
                            Log.i(TAG, "已经登录 返回 $json")
                            callback?.onCallBack(json)
                        }
                        else -> {
                            // An empty string tells the page that no user is logged in.
                            callback?.onCallBack("")
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies username, avatar and id from the singleton, turning the id into a string (42 becomes
     * "42"), and Gson names the JSON keys after the fields: userId, userName, avatar.
     */
    private fun buildUserInfo(): String {
        val userInfo = CrazySportsUserInfo()
        userInfo.userName = UserInstance.instance.username
        userInfo.avatar = UserInstance.instance.avatar
        userInfo.userId = UserInstance.instance.id.toString()
        val json: String = Gson().toJson(userInfo)
        return json
    }
}
