package com.galmevel.module_base_component.user

import com.galmevel.module_base_component.data.net.bean.RspUser

/**
 * The logged-in user's info. vipState 2 is an active VIP, 1 an expired one; no_ad turns ads off
 * for a VIP as for a user granted it.
 */
class LoginUserInfo(val user: User) : IUserInfo {
    private val data get() = user.data

    override fun getToken(): String = data.token ?: ""
    override fun getCheckinRecord(): RspUser.DataBean.CheckinRecordBean? = data.checkin_record
    override fun getUsername(): String = data.username ?: ""
    override fun getAvatar(): String = data.avatar ?: ""
    override fun getId(): Int = data.id
    override fun getPhone(): String = data.phone ?: ""
    override fun getGold(): Int = data.gold
    override fun isNoAd(): Boolean = data.no_ad || isVip()
    override fun isVip(): Boolean = data.vip_status == 2
    override fun getVipStatus(): Int = data.vip_status
    override fun getVipExpired(): String = data.vip_expired ?: ""
    override fun getVipPackage(): List<Int> = data.vip_package ?: emptyList()
    override fun getGender(): Int = data.gender
    override fun getBirthday(): String = data.birthday ?: ""
    override fun getCity(): String = data.city ?: ""
    override fun getAddress(): String = data.address ?: ""
    override fun getCountry(): String = data.country ?: ""
    override fun getAuths(): java.util.ArrayList<User.Auth> = user.auths
    override fun getCheckinDays(): Int = data.checkin_days
    override fun getLastCheckin(): String = data.last_checkin ?: ""
}
