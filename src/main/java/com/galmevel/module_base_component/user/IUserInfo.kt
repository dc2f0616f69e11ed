package com.galmevel.module_base_component.user

import com.galmevel.module_base_component.data.net.bean.RspUser

/**
 * What the app reads of the current user; LoginUserInfo answers from the user, LogoutUserInfo
 * answers as nobody.
 */
interface IUserInfo {
    fun getToken(): String
    fun getCheckinRecord(): RspUser.DataBean.CheckinRecordBean?
    fun getUsername(): String
    fun getAvatar(): String
    fun getId(): Int
    fun getPhone(): String
    fun getGold(): Int
    fun isNoAd(): Boolean
    fun isVip(): Boolean
    fun getVipStatus(): Int
    fun getVipExpired(): String
    fun getVipPackage(): List<Int>
    fun getGender(): Int
    fun getBirthday(): String
    fun getCity(): String
    fun getAddress(): String
    fun getCountry(): String
    fun getAuths(): java.util.ArrayList<User.Auth>
    fun getCheckinDays(): Int
    fun getLastCheckin(): String
}
