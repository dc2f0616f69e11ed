/*
 * LoginModel runs the account flows (login, third-party login, user-info refresh, logout and
 * account deletion) against the service returned by getRequest(). Login first makes sure an
 * installation id is stored, fetching config when it is 0. It then chains the login call into a
 * user-info call using the returned token, saving both the token and the user locally. After any
 * successful user load, it requests the VIP package videos when UserInstance.vipPackageIds is set.
 * QQ and Sina authorization feed into thirdLogin, which reuses the same login path; results arrive
 * on the main thread and are dropped after the given activity's DESTROY.
 */
package com.galmevel.module_base_component.data.net.module

import android.content.Context
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.util.Logger
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.UserGreen
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.request.backgroundToBackground
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.user.DBUserUtils
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.HttpException

object LoginModel {

    /**
     * With a null activity, the request is not tied to any lifecycle. If the config fetch fails,
     * that error goes to the listener and login is never attempted.
     */
    fun getLoginUser(activity: RxAppCompatActivity?, requestBody: RequestBody, listener: ResponseListener<RspUser>) {
        // 没有安装id时先拉取配置再登录
        if (SharedPreferencesUtil.getInstallationId() == 0L) {
            BaseCommonModel.getConfigFromNet(object : ResponseListener<RspConfig> {
                override fun onSuccess(config: RspConfig) {
                    // Login only starts after the config call reports success, whatever the
                    // returned config contains.
                    goTrueLogin(activity, requestBody, listener)
                }

                override fun onFail(t: Throwable) {
                    listener.onFail(t)
                }
            })
        } else {
            goTrueLogin(activity, requestBody, listener)
        }
    }

    /**
     * Skips the installation-id check, so callers outside getLoginUser must make sure config is
     * already loaded.
     */
    internal fun goTrueLogin(activity: RxAppCompatActivity?, body: RequestBody, listener: ResponseListener<RspUser>) {
        // flatMap replaces the login response with either an error or the user-info request, so
        // the stream carries Any, not a single response type.
        var observable = getRequest().login(body)
                .backgroundToBackground()
                .flatMap { item ->
                    if (item.err_code != 0)
                        // A nonzero err_code ends the stream here, and the error consumer passes
                        // this message with its code and msg to listener.onFail.
                        Observable.error<Any> { Throwable("login failed! code == " + item.err_code + " ,msg:" + item.err_msg) }
                    else {
                        // The token is stored before user info is requested, so it stays saved
                        // even if the user-info call later fails.
                        item.data?.token?.let {
                            SharedPreferencesUtil.saveUserToken(it)
                        }
                        // If data or token is null, the !! throws inside flatMap; that becomes a
                        // stream error and reaches listener.onFail.
                        getRequest().getUserInfo(item.data?.token!!, ParamsBuilder().toIdentityMap())
                    }
                }.doOnNext { item ->
                    run {
                        // Only RspUser items are saved, and only when their err_code is 0.
                        if (item is RspUser) {
                            if (item.err_code != 0) {
                                Observable.error<Any> { Throwable() }
                            } else DBUserUtils.saveUser(User.fromRspUser(item))
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread())

        (activity?.let {
            // Binding until DESTROY disposes the subscription, so neither callback fires after the
            // activity is destroyed.
            observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
        } ?: observable)
                .subscribe({ item ->
                    if (item is RspUser) {
                        // A user-info response with a nonzero err_code is reported as a failure
                        // built from its code and message, not delivered as success.
                        if (item.err_code == 0) {
                            listener.onSuccess(item)

                            // The VIP video fetch starts only after the listener has been told of
                            // success, and only when package ids are present.
                            var list = UserInstance.vipPackageIds
                            if (list != null) {
                                var builder = ParamsBuilder()
                                builder.add("id", list)
                                VipModel.getAllVideoOfVipPackage(builder)
                            }
                        } else {
                            listener.onFail(Throwable("error== " + item.err_code + ",mes==" + item.err_msg))
                        }
                    }
                }, { item ->
                    listener.onFail(item)
                })
    }


    /**
     * 等同于getUser，但不绑定Activity的生命周期
     * */
    fun getUserForBg(token: String
                     , listener: ResponseListener<RspUser>? = null
                     , forceReload: Boolean = false) =
            getUser(null, token, listener, forceReload)

    /**
     * The context affects only lifecycle binding, and only when it is an RxAppCompatActivity; any
     * other context, or null, leaves the request unbound.
     */
    fun getUser(context: Context?
                , token: String
                , listener: ResponseListener<RspUser>? = null
                , forceReload: Boolean = false) {
        var paramsBuilder = ParamsBuilder()
        // force_reload is sent only when true; with false the parameter is left out entirely.
        if (forceReload) {
            paramsBuilder.add("force_reload", forceReload)
        }
        // Because observeOn comes before doOnNext, the database save below runs on the main
        // thread, not the IO thread.
        var observable = getRequest().getUserInfo(token, paramsBuilder.toIdentityMap())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        (context?.let {
            if (context is RxAppCompatActivity) {
                observable.compose(context?.bindUntilEvent(ActivityEvent.DESTROY))
            } else observable
        } ?: observable)
                .doOnNext { user ->
                    Logger.d("devtester", "donOnNext ThreadId == " + Thread.currentThread().id + " ,Thread name :" + Thread.currentThread().name)
                    // Every emitted user is saved locally before the listener's onSuccess runs.
                    DBUserUtils.saveUser(User.fromRspUser(user))
                }.subscribe({ user ->
                    listener?.onSuccess(user)

                    var list = UserInstance.vipPackageIds
                    if (list != null) {
                        var builder = ParamsBuilder()
                        builder.add("id", list)
                        VipModel.getAllVideoOfVipPackage(builder)
                    }
                }, { throwable ->
                    // token失效时清除本地用户信息
                    if (throwable is HttpException && throwable.code() == 403) {
                        // Only HTTP 403 triggers cleanup: a toast, clearing the in-memory user and
                        // the VIP package store, and deleting the UserGreen table on the IO
                        // thread. Any other error skips straight to the listener.
                        ToastUtil.shortToast(R.string.token_invalid)
                        UserInstance.clear()
                        VipModel.rspVideoPackageDetailStore = null
                        RxScheduler.runOnIOThread(object : IOTask<Unit> {
                            override fun doOnIOThread() {
                                DbService.getInstance().deleteAllNote(UserGreen::class.java)
                            }
                        })
                    }
                    // Runs for every error, after any 403 cleanup above.
                    listener?.onFail(throwable)
                })

    }

    /**
     * 删除授权
     */
    fun deleteAuth(what: Int, activity: RxAppCompatActivity) {

    }

    /**
     * QQ登录
     */
    fun qqLogin(activity: RxAppCompatActivity, listener: ThirdLoginListener) {
        // getPlatformInfo performs QQ authorization and returns the platform data map, which is
        // read in onComplete.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                listener.onAuthStart()
            }

            override fun onComplete(platform: SHARE_MEDIA, i: Int, data: Map<String, String>?) {
                // Missing keys or a null map become empty strings, so either value missing is
                // reported as error -1 and no login is sent.
                var openId = data?.get("uid") ?: ""
                var accessToken = data?.get("accessToken") ?: ""
                if (openId.isEmpty() || accessToken.isEmpty()) {
                    listener.onAuthError(-1, "第三方登陆认证失败!")
                    return
                }
                // Sends provider value 3 for QQ.
                thirdLogin(activity, 3, openId, accessToken, listener)
            }

            override fun onError(platform: SHARE_MEDIA, i: Int, thr: Throwable?) {
                // A null throwable still yields the text "null", because Kotlin's toString works
                // on nullable receivers.
                listener.onAuthError(i, thr.toString())
            }

            override fun onCancel(platform: SHARE_MEDIA, i: Int) {
                listener.onAuthCancel()
            }
        })
    }

    /**
     * 新浪登录
     */
    fun sinaLogin(activity: RxAppCompatActivity, listener: ThirdLoginListener) {
        // Same flow as qqLogin, but for SHARE_MEDIA.SINA.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.SINA, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                listener.onAuthStart()
            }

            override fun onComplete(platform: SHARE_MEDIA, i: Int, data: Map<String, String>?) {
                var openId = data?.get("uid") ?: ""
                var accessToken = data?.get("accessToken") ?: ""
                if (openId.isEmpty() || accessToken.isEmpty()) {
                    listener.onAuthError(-1, "第三方登陆认证失败!")
                    return
                }
                // Sends provider value 4 for Sina.
                thirdLogin(activity, 4, openId, accessToken, listener)
            }

            override fun onError(platform: SHARE_MEDIA, i: Int, thr: Throwable?) {
                listener.onAuthError(i, thr.toString())
            }

            override fun onCancel(platform: SHARE_MEDIA, i: Int) {
                listener.onAuthCancel()
            }
        })
    }

    /**
     * 第三方登陆
     */
    fun thirdLogin(activity: RxAppCompatActivity? = null, i: Int, openid: String, accesstoken: String, listener: ThirdLoginListener?) {
        // Builds the third-party login body; country_code is always "+86" here.
        var params = ParamsBuilder()
        params.add("provider", i)
        params.add("open_id", openid)
        params.add("access_token", accesstoken)
        params.add("country_code", "+86")
        // Going through getLoginUser means the installation-id config check applies to third-party
        // logins as well.
        LoginModel.getLoginUser(activity, params.toJsonBody(), object : ResponseListener<RspUser> {
            override fun onSuccess(item: RspUser) {
                listener?.onLoginSuccess(item)
                Logger.d("WeChatHelper", "getLoginUser success , item.code == " + item?.err_code + " ,item.msg == " + item?.err_msg)
            }

            override fun onFail(t: Throwable) {
                Logger.e("WeChatHelper", "getLoginUer fail,msg:" + t.message)
                t.printStackTrace()
                // The stack trace is printed before the error is forwarded, and a null listener
                // just receives nothing.
                listener?.onLoginError(t)
            }

        })
    }

    /**
     * 退出登录
     */
    fun logout(activity: RxAppCompatActivity, listener: ResponseListener<RspUser>) {
        // Uses the token currently held by UserInstance. Local state is cleared in doOnNext only
        // when the server responds, so on error the user stays logged in locally.
        getRequest().logout(UserInstance.token, ParamsBuilder().toIdentityMap())
                .doOnNext { item ->
                    UserInstance.clear()
                    // An empty string replaces the stored token rather than removing the key.
                    SharedPreferencesUtil.saveUserToken("")
                    DBUserUtils.clearUser()
                }.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item -> listener.onSuccess(item) }, { item -> listener.onFail(item) })
    }

    /**
     * 注销
     */
    fun unRegist(activity: RxAppCompatActivity, listener: ResponseListener<ResponseBody>) {
        // Unlike logout, this clears no local user state; the raw response body is passed to the
        // listener.
        getRequest().unRegist(UserInstance.token, ParamsBuilder().toIdentityMap())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item -> listener.onSuccess(item) }, { item -> listener.onFail(item) })
    }


}
