/*
 * Binds a phone number in two steps. First, sendSmsCode checks the number, starts a 60-second
 * countdown and requests an SMS code. Then bindPhone posts the number and code, reloads the
 * profile and saves it. Network work runs off the main thread, and results reach the view as
 * toasts. A single CountDownTimer is created lazily, reused across sends, and released in
 * detachView.
 */
package com.galmevel.module_my.presenter.phonebind

import android.os.CountDownTimer
import android.util.Log
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.Logger
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.user.DBUserUtils
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PhoneBindPresenter(view: PhoneBindContract.View) : BasePresenter<PhoneBindContract.View>(view), PhoneBindContract.Presenter {
    /**
     * Created on the first startCountdown call and reused after that; detachView cancels and
     * clears it so no ticks reach a detached view.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * 验证并绑定手机号
     */
    override fun bindPhone(phone: String, verifyCode: String) {
        // The phone number goes in open_id and the SMS code in access_token, with provider fixed
        // at 1 and country_code fixed at +86.
        val builder = ParamsBuilder()
        builder.add("provider", 1)
        builder.add("country_code", "+86")
        builder.add("open_id", phone)
        builder.add("access_token", verifyCode)

        // The profile fetch runs only when the bind returns err_code 0; any other code becomes an
        // error carrying err_msg and lands in the error handler. The chain is disposed when the
        // activity is destroyed.
        getRequest().bind(UserInstance.getToken(), builder.toJsonBody())
                .subscribeOn(Schedulers.io())
                .compose(view?.getActivity()?.bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap { t ->
                    if(t.err_code == 0)
                        getRequest().getUserInfo(UserInstance.getToken(), ParamsBuilder().toIdentityMap())
                    else Observable.error(Throwable(t.err_msg))
                }
                .map { t ->
                    if (t.err_code == 0) DBUserUtils.saveUser(User.fromRspUser(t))
                    // Passes the profile response on unchanged so the subscriber checks err_code
                    // again; the user is saved to the database only on success.
                    t
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if(t != null && t.err_code == 0){
                        view?.showToastRes(R.string.my_third_bind_success)
                        // Fetches the profile a second time to update the in-memory user and
                        // notify the view; the VIP package videos are requested only when
                        // vipPackageIds is non-null.
                        fetchUserInfo()
                        UserInstance.vipPackageIds?.let {
                            val params = ParamsBuilder()
                            params.add("id", it)
                            VipModel.getAllVideoOfVipPackage(params)
                        }
                    } else {
                        view?.showToast(t.err_msg?: "绑定失败")
                    }
                }, { throwable: Throwable ->
                    view?.showToast(throwable.message?: "绑定失败")
                    Logger.e("PhoneBindPresenter", "getThirdInfo failed! msg:" + throwable.message)
                    throwable.printStackTrace()
                })
    }

    /**
     * Stores the profile with setUser and calls onUserInfoUpdated only on err_code 0; failures are
     * ignored without feedback.
     */
    private fun fetchUserInfo(){
        LoginModel.getUser(view as RxAppCompatActivity, UserInstance.getToken(),
                object : TryCatchResponse<RspUser>() {
                    override fun handleSuccess(t: RspUser?) {
                        if (t != null && t.err_code == 0) {
                            UserInstance.setUser(User.fromRspUser(t), 0)
                            view?.onUserInfoUpdated()
                        }
                    }

                    override fun handleFailure(e: Throwable) {}
                })
    }

    /**
     * 获取短信验证码
     */
    override fun sendSmsCode(phone: String) {
        // Accepts exactly 11 digits whose first digit is 1 and whose second is 3 to 9, so
        // 13800000000 passes and 12800000000 is rejected before any countdown or request.
        if(!phone.matches(Regex("^1[3456789][0-9]{9}$"))){
            view?.showToastRes(R.string.my_phone_bind_invalidate_number)
            return
        }
        // The countdown starts before the response arrives, so it keeps running even if sending
        // fails.
        startCountdown()
        val builder = ParamsBuilder()
        builder.add("mobile", phone)
        builder.add("country_code", "+86")
        backgroundToMain(getRequest().getSmsCode(builder.toJsonBody()), view as RxAppCompatActivity)
                .subscribe({ t->
                    if(t != null && t.err_code == 0) view?.showToastRes(R.string.my_phone_bind_msg_send_success)
                    else view?.showToastRes(R.string.my_phone_bind_msg_send_fail)
                    Log.i("PhoneBindPresenter", "getSmsCode success!" + t.err_code)
                }, { throwable ->
                    view?.showToastRes(R.string.my_phone_bind_msg_send_fail)
                    Log.e("PhoneBindPresenter", "getSmsCode fail!" + throwable.message)
                    throwable.printStackTrace()
                })
    }

    /**
     * 获取短信验证码之后的倒计时
     */
    override fun startCountdown() {
        if (countDownTimer == null)
            // Ticks once a second for 60 seconds; for example, 45,300 ms remaining shows 45 with
            // the button disabled, and onFinish sends -1 with the button enabled.
            countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    view?.showCountdown((millisUntilFinished / 1000).toInt(), false)
                }

                override fun onFinish() {
                    view?.showCountdown(-1, true)
                }
            }
        countDownTimer?.start()
    }

    /**
     * Drops the timer after cancelling it, so a later startCountdown builds a fresh one.
     */
    override fun detachView() {
        super.detachView()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
