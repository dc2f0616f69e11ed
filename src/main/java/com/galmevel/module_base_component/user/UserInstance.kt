/*
 * Holds the app-wide sign-in state as a singleton that answers every IUserInfo query by forwarding
 * to the current userInfo object, a LogoutUserInfo while signed out and a LoginUserInfo after
 * loginIn. loginIn and logout swap that object and loginType, then post listener callbacks to the
 * UI thread through RxScheduler. refreshUserInfo fetches the user again in the background and
 * feeds the answer back through loginIn, so refreshed data reaches listeners as onLoginUpdate. The
 * long run of properties and functions near the end are aliases that forward to the interface
 * methods.
 */
package com.galmevel.module_base_component.user

import android.util.Log
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.UITask
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.common.init.network.response.ResponseListener

/**
 * 用户登录信息
 */
object UserInstance : IUserInfo {

    /** 默认未登录*/
    const val LOGIN_TYPE_NONE = -1

    const val LOGIN_TYPE_DEFAULT = 0

    const val LOGIN_TYPE_FIRST = 1

    const val LOGIN_TYPE_SECOND = 2

    const val LOGIN_TYPE_THIRD = 3

    const val LOGIN_TYPE_FOURTH = 4

    /**
     * Set by loginIn to the type it is given and reset to LOGIN_TYPE_NONE by logout;
     * refreshUserInfo passes it back unchanged, so a refresh keeps the type of the original login.
     */
    var loginType:Int = LOGIN_TYPE_NONE

    /**
     * Starts as a LogoutUserInfo, so the getters always have an object to forward to, even before
     * any login.
     */
    private var userInfo: IUserInfo = LogoutUserInfo()
    private var initialized = false
    /**
     * A set, so adding the same listener twice still notifies it only once per event.
     */
    private val listeners = mutableSetOf<LoginStateChangeListener>()

    fun addLoginStateChangeListener(listener: LoginStateChangeListener) {
        listeners.add(listener)
        Log.i("UserInstance", "after add observable observable.size= ${listeners.size}")
    }

    fun removeLoginStateChangeListener(listener: LoginStateChangeListener): Boolean {
        val success = listeners.remove(listener)

        Log.i("UserInstance", "after remove observable observable.size= ${listeners.size}")
        return success
    }

    fun isOnlyThirdPartyAuth(): Boolean {
        // True only for exactly one auth whose provider code is 1002; an empty list or a second
        // auth of any kind gives false.
        return userInfo.getAuths().size == 1 && userInfo.getAuths()[0].provider == 1002
    }

    fun loginIn(user: User, type:Int) {
        loginType = type
        // The previous object is captured before the swap, because the callback chosen depends on
        // whether a user was already signed in.
        val info = userInfo
        userInfo = LoginUserInfo(user)
        // Listeners run later on the UI thread and read userInfo at that time, not the value set
        // just above.
        RxScheduler.runOnUIThread(object : UITask<Unit> {
            override fun doOnUIThread() {

                // Already signed in means an update, e.g. a refresh or a second loginIn; coming
                // from LogoutUserInfo means a fresh login.
                if(info is LoginUserInfo){
                    listeners.forEach { observable ->
                        observable.onLoginUpdate(userInfo)
                    }
                }else {
                    listeners.forEach { observable ->
                        observable.onLogin(userInfo)
                    }
                }
            }
        })


    }

    fun logout() {
        SharedPreferencesUtil.saveUserToken("")
        userInfo = LogoutUserInfo()
        loginType = LOGIN_TYPE_NONE
        RxScheduler.runOnUIThread(object : UITask<Unit> {
            override fun doOnUIThread() {
                listeners.forEach { observable ->
                    observable.onLogout(userInfo)
                }
            }
        })
        // Drops the cached video package detail so the next user doesn't see the previous user's
        // data.
        VipModel.rspVideoPackageDetailStore = null
    }

    fun isLoggedIn(): Boolean {
        // Signed-in state is judged only by the type of userInfo; loginType plays no part.
        return userInfo is LoginUserInfo
    }

    override fun getToken(): String {
        return userInfo.getToken()
    }

    override fun getCheckinRecord(): RspUser.DataBean.CheckinRecordBean? {
        return userInfo.getCheckinRecord()
    }

    override fun getUsername(): String {
        return userInfo.getUsername()
    }

    override fun getAvatar(): String {
        return userInfo.getAvatar()
    }

    override fun getId(): Int {
        return userInfo.getId()
    }

    override fun getPhone(): String {
        return userInfo.getPhone()
    }

    override fun getGold(): Int {
        return userInfo.getGold()
    }

    override fun isNoAd(): Boolean {
        return userInfo.isNoAd()
    }

    override fun isVip(): Boolean {
        return userInfo.isVip()
    }

    override fun getVipStatus(): Int {
        return userInfo.getVipStatus()
    }

    override fun getVipExpired(): String {
        return userInfo.getVipExpired()
    }

    override fun getVipPackage(): List<Int> {
        return userInfo.getVipPackage()
    }

    override fun getGender(): Int {
        return userInfo.getGender()
    }

    override fun getBirthday(): String {
        return userInfo.getBirthday()
    }

    override fun getCity(): String {
        return userInfo.getCity()
    }

    override fun getAddress(): String {
        return userInfo.getAddress()
    }

    override fun getCountry(): String {
        return userInfo.getCountry()
    }

    override fun getAuths(): java.util.ArrayList<User.Auth> {
        return userInfo.getAuths()
    }

    override fun getCheckinDays(): Int {
        return userInfo.getCheckinDays()
    }

    override fun getLastCheckin(): String {
        return userInfo.getLastCheckin()
    }

    // The names the app's screens reach this object by, each answering from the members above.
    val instance get() = this
    val isLogin: Boolean @JvmName("isLoginNow") get() = isLoggedIn()
    val isLoggedIn: Boolean @JvmName("isLoggedInNow") get() = isLoggedIn()
    val isVip: Boolean @JvmName("isVipNow") get() = isVip()
    /** A user signed in through a third party alone. */
    val isVisitor: Boolean get() = isOnlyThirdPartyAuth()
    val userId: Int @JvmName("userIdNow") get() = getId()
    val id: Int @JvmName("idNow") get() = getId()
    val token: String @JvmName("tokenNow") get() = getToken()
    val phone: String @JvmName("phoneNow") get() = getPhone()
    val phoneNumber: String @JvmName("phoneNumberNow") get() = getPhone()
    val nickName: String @JvmName("nickNameNow") get() = getUsername()
    val nickname: String get() = getUsername()
    val userName: String get() = getUsername()
    val username: String @JvmName("usernameNow") get() = getUsername()
    val avatar: String @JvmName("avatarNow") get() = getAvatar()
    val headImageUrl: String get() = getAvatar()
    val gender: Int @JvmName("genderNow") get() = getGender()
    val vipState: Int get() = getVipStatus()
    val vipExpireTime: String get() = getVipExpired()
    val vipExpireDate: String get() = getVipExpired()
    /** The VIP packages bought, or null when there are none to load. */
    val vipPackageIds: List<Int>? get() = getVipPackage().takeIf { it.isNotEmpty() }

    fun isLogin(): Boolean = isLoggedIn()
    fun isAdFree(): Boolean = isNoAd()
    fun isVerityUser(): Boolean = isLoggedIn()
    /**
     * Any VIP status other than 0 counts as bought.
     */
    fun hasBoughtVip(): Boolean = getVipStatus() != 0
    @JvmName("userIdOf")
    fun getUserId(): Int = getId()
    fun getAccountId(): Int = getId()
    fun getUser(): String = getToken()
    fun getSessionId(): String = getToken()
    fun getLoginKey(): String = getToken()
    fun getNickName(): String = getUsername()
    fun nickname(): String = getUsername()
    fun avatarUrl(): String = getAvatar()
    fun phone(): String = getPhone()
    fun getPhoneNumber(): String = getPhone()
    fun getBindPhone(): String = getPhone()
    fun getBoundPhone(): String = getPhone()
    fun getUserNumber(): String = getPhone()
    fun gender(): Int = getGender()
    fun birthday(): String = getBirthday()
    fun address(): String = getAddress()
    fun auths(): java.util.ArrayList<User.Auth> = getAuths()
    @JvmName("getVipPackageIdsOf")
    fun getVipPackageIds(): List<Int>? = vipPackageIds
    /**
     * These three names all call loginIn, so they notify listeners just as a login does.
     */
    fun saveUser(user: User, type: Int) = loginIn(user, type)
    fun setUser(user: User, type: Int) = loginIn(user, type)
    fun updateUser(user: User, type: Int) = loginIn(user, type)
    fun clear() = logout()
    fun clearUserInfo() = logout()
    fun addLoginStateListener(listener: LoginStateChangeListener) = addLoginStateChangeListener(listener)
    fun removeLoginStateListener(listener: LoginStateChangeListener) = removeLoginStateChangeListener(listener)

    /**
     * Fetches the user again (VIP state included) and keeps the answer. With [vipOnly] the answer is
     * kept only when the VIP state changed: the play screens refresh it on every login update, and
     * keeping an unchanged answer would tell them of one more update, endlessly.
     */
    fun refreshUserInfo(vipOnly: Boolean = false) {
        // Nothing is fetched while signed out.
        if (!isLoggedIn()) return
        // Kept so the answer can be matched against the session that asked for it.
        val requestToken = getToken()
        LoginModel.getUserForBg(requestToken, object : ResponseListener<RspUser> {
            override fun onSuccess(value: RspUser) {
                // The answer is dropped if the user signed out or signed in with a different token
                // while the request was running, so it can't overwrite another session.
                if (value.err_code == 0 && isLoggedIn() && getToken() == requestToken) User.fromRspUser(value).let {
                    // Example with vipOnly true: stored status 1 and fetched status 1 keeps
                    // nothing; fetched status 0 calls loginIn, which sends onLoginUpdate.
                    if (!vipOnly || it.data.vip_status != getVipStatus()) loginIn(it, loginType)
                }
            }

            override fun onFail(t: Throwable) {
            }
        }, true)
    }

    fun refreshVipState() = refreshUserInfo(true)
}
