/*
 * Declares the user-profile contract. The presenter covers avatar upload, province and city
 * picking, saving profile fields and loading the profile, and it reports back through
 * onAddressUpdated and onDataLoaded.
 */
package com.galmevel.module_my.presenter.userprofile

import android.net.Uri
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.module_base_component.data.net.bean.CityBean

class UserProfileContract {
    interface View : BaseContract.View {
        fun onAddressUpdated()
        fun onDataLoaded()
    }

    interface Presenter : BaseContract.Presenter{
        //获取头像图片Uri
        fun getAvatarUri(folder: String): Uri?

        //上报用户头像
        fun uploadAvatar(avatar: Uri)

        //上报用户头像 for 拍照
        fun uploadAvatarBytes(avatarBytes: ByteArray)

        //选择地区
        fun showAddressPicker()

        //上报用户资料 性别
        fun saveGender(gender: String)

        //上报用户资料 昵称
        fun saveNickname(nickname: String)

        //上报用户资料 生日
        fun saveBirthday(birthday: String)

        //上报用户资料 保存省市
        fun saveCity(city: String)

        //省级点击事件
        fun selectProvince(index: Int)

        //市级点击事件
        fun selectCity(index: Int)

        /**
         * Callers may omit seq, in which case "-1" is passed; the result may be null.
         */
        fun getAddressData(seq:String ="-1"): List<CityBean>?

        fun clearCache()

        fun loadProfile()

        /**
         * The meaning of type is left to the implementation; the fields to send come in the
         * ParamsBuilder.
         */
        fun updateProfile(type: Int, builder: ParamsBuilder)

    }
}
