package com.galmevel.module_base_component.user

import com.galmevel.module_base_component.data.net.bean.RspUser

/**
 * Nobody logged in: no token, no VIP, ads on.
 */
class LogoutUserInfo : IUserInfo {
    override fun getToken(): String = ""
    override fun getCheckinRecord(): RspUser.DataBean.CheckinRecordBean? = null
    override fun getUsername(): String = ""
    override fun getAvatar(): String = ""
    override fun getId(): Int = 0
    override fun getPhone(): String = ""
    override fun getGold(): Int = 0
    override fun isNoAd(): Boolean = false
    override fun isVip(): Boolean = false
    override fun getVipStatus(): Int = 0
    override fun getVipExpired(): String = ""
    override fun getVipPackage(): List<Int> = emptyList()
    override fun getGender(): Int = 0
    override fun getBirthday(): String = ""
    override fun getCity(): String = ""
    override fun getAddress(): String = ""
    override fun getCountry(): String = ""
    override fun getAuths(): java.util.ArrayList<User.Auth> = arrayListOf()
    override fun getCheckinDays(): Int = 0
    override fun getLastCheckin(): String = ""
}
