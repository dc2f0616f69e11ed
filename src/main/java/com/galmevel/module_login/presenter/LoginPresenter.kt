/*
 * Runs the login screen's sign-in flows and reports results back to the view. Phone login posts
 * the number and SMS code through LoginModel.getLoginUser. QQ, Sina and open-id logins go through
 * LoginModel with a ThirdLoginListenerImp. WeChat login starts in WeChatHelper, and its result
 * comes back as a broadcast that WXAuthReceiver turns into a LoginModel.thirdLogin call. Each
 * successful login is saved through UserInstance.saveUser with a numeric login type before the
 * view is told. registerWeChatReceiver must run before detachView, because detachView unregisters
 * the receiver unconditionally, and Android throws if a receiver was never registered.
 */
package com.galmevel.module_login.presenter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.util.Log

import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.ThirdLoginListener
import com.galmevel.module_base_component.data.net.module.helper.WeChatHelper
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.request
import com.galmevel.module_base_component.user.DBUserUtils
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.trello.rxlifecycle2.android.ActivityEvent

private const val TAG: String = "LoginPresenter"

class LoginPresenter(view: LoginContract.View) : BasePresenter<LoginContract.View>(view), LoginContract.Presenter {

    private var countDownTimer: CountDownTimer? = null
    private var weChatHelper: WeChatHelper? = null

    /**
     * One receiver instance is kept so that the object registered in registerWeChatReceiver is the
     * same one detachView later unregisters.
     */
    private val authReceiver = WXAuthReceiver()

    override fun registerWeChatReceiver(activity: Activity) {
        val authCallbackIntentFilter = IntentFilter("intent.action.wechat_auth_success")
        authCallbackIntentFilter.addAction("intent.action.wechat_auth_error")
        authCallbackIntentFilter.addAction("intent.action.wechat_auth_cancel")
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(authReceiver, authCallbackIntentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(authReceiver, authCallbackIntentFilter)
        }
    }

    override fun loginWithWeChat() {
        // The helper is created on first use and reused afterwards; the auth result arrives later
        // and asynchronously through WXAuthReceiver, not from login().
        if (weChatHelper == null) weChatHelper = WeChatHelper()
        if (weChatHelper != null && !weChatHelper!!.isInstalled()) {
            view?.showError(0, "微信未安装")
            return
        }
        weChatHelper?.login()
    }

    override fun loginWithQQ() {
        // LoginModel needs an activity, so the call is skipped silently without one. The 2 here
        // (and 3 for Sina) becomes the login type stored with the user.
        if (view?.getActivity() == null) return
        LoginModel.qqLogin(view!!.getActivity()!!, ThirdLoginListenerImp(2))
    }

    override fun loginWithSina() {
        if (view?.getActivity() == null) return
        LoginModel.sinaLogin(view!!.getActivity()!!, ThirdLoginListenerImp(3))
    }

    /**
     * Forwards LoginModel callbacks to the view. The constructor's loginType is what gets saved
     * with the user on login success.
     */
    inner class ThirdLoginListenerImp : ThirdLoginListener {

        val loginType: Int

        constructor(loginType: Int) {
            this.loginType = loginType
        }

        override fun onAuthStart() {
            Log.d(TAG, "onAuthStart")
        }

        override fun onAuthError(errorCode: Int?, errorMessage: String?) {
            Log.d(TAG, "onAuthError, [errorCode:" + errorCode + " ,errorMessage:" + errorMessage + " ]")
            // A null code becomes 0 and a null message becomes an empty string, so the view always
            // receives non-null values.
            view?.showError(errorCode ?: 0, errorMessage ?: "")
        }

        override fun onAuthCancel() {
            Log.d(TAG, "onAuthCancel")
            view?.showError(0, "取消了授权")
        }

        /**
         * This loginType parameter shadows the property and is only passed to the view; it does
         * not affect what is saved.
         */
        override fun onAuthSuccess(loginType: Int, openId: String, token: String) {
            Log.d(TAG, "onAuthSuccess, [loginType:" + loginType + " ,openId:" + openId + " ]")
            view?.onThirdLoginSuccess(loginType)
        }

        override fun onLoginSuccess(user: RspUser) {
            Log.d(TAG, "onLoginSuccess code:" + user?.err_code)
            // If the user arrives null, the view gets error -1 and nothing is saved.
            if (user != null) {
                UserInstance.saveUser(User.fromRspUser(user), loginType)
                view?.onUserLoggedIn(user)
            } else {
                view?.showError(-1, "data is null!")
            }
        }

        override fun onLoginError(t: Throwable) {
            Log.d(TAG, "onLoginError, msg:" + t.message)
            t.printStackTrace()
            view?.showError(0, t.message ?: "")
        }
    }

    override fun loginWithOpenId(openId: String, token: String) {
        if (view != null && view!!.getActivity() != null) {
            // The listener type 4 is what UserInstance receives when this login succeeds.
            LoginModel.thirdLogin(view!!.getActivity()!!, 1001,
                    openId, token, ThirdLoginListenerImp(4))
        }
    }

    override fun loginWithPhone(phone: String, verifyCode: String) {
        // The phone number is sent as open_id and the SMS code as access_token, with provider 1
        // and a fixed "+86" country code; success saves the user with login type 0.
        val builder = ParamsBuilder()
        builder.add("provider", 1)
        builder.add("open_id", phone)
        builder.add("access_token", verifyCode)
        builder.add("country_code", "+86")

        if (view?.getActivity() == null) return
        LoginModel.getLoginUser(view!!.getActivity()!!, builder.toJsonBody(), object : ResponseListener<RspUser> {

            override fun onSuccess(user: RspUser) {
                Log.d(TAG, "success,avatar:" + user?.data?.avatar)

                if (user != null) {
                    UserInstance.saveUser(User.fromRspUser(user), 0)
                    view?.onUserLoggedIn(user)
                } else {
                    view?.showError(-1, "data is null!")
                }
            }

            override fun onFail(t: Throwable) {
                Log.e(TAG, "phoneLogin failed! msg:" + t.message)
                t.printStackTrace()
                // Every failure shows the same message to the view; the throwable's message only
                // goes to the log.
                view?.showError(0, "验证失败")
            }
        })
    }

    override fun getVerifyCode(phone: String) {
        val builder = ParamsBuilder()
        builder.add("mobile", phone)
        builder.add("country_code", "+86")
        // The response is only logged and the view is never notified. The button countdown is
        // driven separately by startCountdown.
        val observable = request.getSmsCode(builder.toJsonBody()).backgroundToMain()
        val activity = view?.getActivity()
        // Binding to DESTROY disposes the subscription when the activity is destroyed, so
        // callbacks do not outlive it.
        val lifecycleTransformer = activity?.bindUntilEvent<RspUser>(ActivityEvent.DESTROY)
        observable.compose(lifecycleTransformer)
                .subscribe({
                    Log.i(TAG, "getSmsCode success!" + it.err_code)
                }
                ) {
                    Log.e(TAG, "getSmsCode fail!" + it.message)
                    it.printStackTrace()
                }
    }

    override fun onPause() {
    }

    override fun startCountdown() {
        // The timer is built once and reused, so later calls restart the same 60-second run. It
        // ticks every 1000 ms; a tick with l = 59000 shows 59 with the button disabled.
        if (countDownTimer == null) countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(l: Long) {

                view?.setCountdown((l / 1000).toInt(), false)
            }

            override fun onFinish() {
                // -1 tells the view to restore the default text, and true re-enables the button.
                view?.setCountdown(-1, true)
            }
        }
        countDownTimer?.start()
    }

    private fun saveUserInfoToDB(user: RspUser) {
        // The database write runs on the IO thread; failure and completion fall back to IOTask's
        // default handling.
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                saveUserToDb()
            }

            fun saveUserToDb() {
                // 用户信息持久化到数据库
                DBUserUtils.saveUser(User.fromRspUser(user))
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }
        })
    }

    override fun detachView() {
        // This needs the view and its activity still present. The timer is cancelled and cleared
        // so no further ticks reach a detached view.
        view!!.getActivity()!!.unregisterReceiver(authReceiver)
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        super.detachView()
    }

    /**
     * 接收微信授权成功、失败、取消的广播
     */
    private inner class WXAuthReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action maps to an empty string and lands in the empty else branch.
            val action = intent?.action ?: ""

            // A new listener is made per broadcast with type 1, so WeChat logins are saved with
            // login type 1.
            val wxImp = ThirdLoginListenerImp(1)
            when (action) {
                "intent.action.wechat_auth_success" -> {
                    val code = intent?.getStringExtra("code")
                    Logger.d(TAG, "weChat auth success , code == " + code)
                    if (code != null) {
                        // The auth code is passed as openId with an empty token, and provider 2
                        // goes to thirdLogin; the 2 given to onAuthSuccess only reaches the view.
                        wxImp.onAuthSuccess(2, code, "")

                        LoginModel.thirdLogin(view!!.getActivity()!!,
                                2, code, "", wxImp)
                    }
                }

                "intent.action.wechat_auth_cancel" -> {
                    Logger.d(TAG, "weChat auth cancel")
                    wxImp.onAuthCancel()
                }

                "intent.action.wechat_auth_error" -> {
                    // -555 is the value used when the broadcast carries no "code" extra.
                    val errCode = intent?.getIntExtra("code", -555)
                    Logger.d(TAG, "weChat auth error , code == " + errCode)
                    wxImp.onAuthError(errCode, intent?.getStringExtra("msg"))
                }

                else -> {
                }
            }
        }
    }

}
