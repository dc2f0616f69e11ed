package com.galmevel.module_base_component.user

import android.util.Log
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.UITask
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.VipModel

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

    var loginType:Int = LOGIN_TYPE_NONE

    /**
     * Starts as LogoutUserInfo, so every getter below delegates to it until loginIn is called.
     */
    private var userInfo: IUserInfo = LogoutUserInfo()
    private var initialized = false
    private val listeners = mutableSetOf<LoginStateChangeListener>()

    fun addLoginStateChangeListener(listener: LoginStateChangeListener) {
        // A set, so adding the same listener twice keeps a single entry.
        listeners.add(listener)
        Log.i("UserInstance", "after add observable observable.size= ${listeners.size}")
    }

    fun removeLoginStateChangeListener(listener: LoginStateChangeListener): Boolean {
        // False when the listener was never registered.
        val success = listeners.remove(listener)

        Log.i("UserInstance", "after remove observable observable.size= ${listeners.size}")
        return success
    }

    fun isOnlyThirdPartyAuth(): Boolean {
        // True only when there is exactly one auth and its provider is 1002. An empty auth list
        // gives false.
        return userInfo.getAuths().size == 1 && userInfo.getAuths()[0].provider == 1002
    }

    fun loginIn(user: User, type:Int) {
        loginType = type
        // The previous state is captured before it is replaced, so listeners learn whether this
        // was a first login or a change to an existing one.
        val info = userInfo
        userInfo = LoginUserInfo(user)
        // userInfo is read when the UI task runs, not when it is posted, so a later loginIn or
        // logout in between changes what listeners receive.
        RxScheduler.runOnUIThread(object : UITask<Unit> {
            override fun doOnUIThread() {

                // Already logged in means listeners get onLoginUpdate. Coming from LogoutUserInfo
                // means they get onLogin.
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
        // The saved token is cleared along with the in-memory state, so a stored token does not
        // outlive logout.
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
        // Cleared on every logout, whether or not anyone was logged in.
        VipModel.rspVideoPackageDetailStore = null
    }

    /**
     * Login state comes from the type of userInfo, not from loginType.
     */
    fun isLoggedIn(): Boolean {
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


}
