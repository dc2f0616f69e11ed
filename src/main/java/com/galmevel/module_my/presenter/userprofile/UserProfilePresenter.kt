/*
 * Runs the user profile screen: logout, avatar capture, cropping and upload, edits to nickname,
 * gender, birthday and city, province and city lists read from a local address database, and
 * binding or unbinding third-party accounts. Each network call casts the view to
 * RxAppCompatActivity and passes a listener that reports back through toast resources. A response
 * counts as success only when it is non-null with err_code 0; the returned user is then stored
 * with UserInstance.saveUser and the view is told via onAddressUpdated. Third-party binding runs
 * selectProvince, then ThirdUtil.login, then updateProfile, and finally loadUserInfo to refresh
 * the cached user.
 */
package com.galmevel.module_my.presenter.userprofile

import android.net.Uri
import android.util.Log
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.CameraAndAlbumUtil
import com.galmevel.common.util.Permission
import com.galmevel.common.util.PermissionUtil
import com.galmevel.common.util.ThirdUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.data.net.bean.CityBean
import com.galmevel.module_base_component.data.net.bean.RspUpdate
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.MyModel
import com.galmevel.module_base_component.data.net.module.VipModel
import com.galmevel.module_base_component.data.net.module.helper.WeChatHelper
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.theartofdev.edmodo.cropper.CropImage
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import java.nio.charset.Charset
import org.jetbrains.anko.db.select

class UserProfilePresenter(view: UserProfileContract.View) : BasePresenter<UserProfileContract.View>(view), UserProfileContract.Presenter {
    /**
     * Log tag for the third-party bind messages in selectProvince and updateProfile.
     */
    private val tag = "UserProfilePresenter"
    /**
     * Used only by clearCache; this class assigns it only here, at construction.
     */
    private var wechatHelper: WeChatHelper? = WeChatHelper()

    /**
     * 退出登录
     */
    override fun loadProfile() {
        // Sends the logout request. Both the non-success response and onFail end in the same
        // logout-failed toast.
        LoginModel.logout(view as RxAppCompatActivity, object : ResponseListener<RspUser> {
            override fun onSuccess(o: RspUser) {
                handleLogout(o as RspUser?)
            }

            // On err_code 0 it deletes the stored auth for the current UserInstance.userId and
            // clears the cached VipModel.rspVideoPackageDetailStore before calling onDataLoaded. A
            // null user or a non-zero err_code only shows the failure toast.
            fun handleLogout(user: RspUser?) {
                if (user != null && user.err_code == 0) {
                    LoginModel.deleteAuth(UserInstance.userId, view as RxAppCompatActivity)
                    VipModel.rspVideoPackageDetailStore = null
                    view?.onDataLoaded()
                } else {
                    view?.showToastRes(R.string.my_logout_fial)
                }
            }

            override fun onFail(t: Throwable) {
                t.printStackTrace()
                view?.showToastRes(R.string.my_logout_fial)
            }
        })
    }

    /**
     * 获取用户头像
     */
    override fun getAvatarUri(tempFileName: String): Uri? {
        // Known before the permission is answered, which may come after this returns.
        var result: Uri? = CameraAndAlbumUtil.cameraUri(view as RxAppCompatActivity, tempFileName)
        // The camera permission is requested with the flags true and false. If onGranted runs
        // before this method returns, result is replaced by the Uri from openCamera; otherwise the
        // caller gets the cameraUri value computed above.
        PermissionUtil.getPermission(view as RxAppCompatActivity, arrayOf("android.permission.CAMERA"), true, false, object : Permission.GrantedSuccess {
            override fun onGranted() {
                result = CameraAndAlbumUtil.openCamera(view as RxAppCompatActivity, tempFileName)
            }
        })
        return result
    }

    /**
     * 选择相册头像
     */
    override fun showAddressPicker() {
        // Only opens the album picker; the chosen image does not come back through this method.
        CameraAndAlbumUtil.openAlbum(view as RxAppCompatActivity)
    }

    override fun uploadAvatar(uri: Uri) {
        // Starts the CropImage activity on the given uri, using the my_image_crop string and the
        // numeric settings shown, launched from the view activity.
        CropImage.activity(uri).b(toResString(R.string.my_image_crop)).a(1, 1).e(100, 100)
                .start(view as RxAppCompatActivity)
    }

    override fun uploadAvatarBytes(bs: ByteArray) {
        // bs is declared non-null, so in Kotlin this branch only matters for callers that pass
        // null from Java.
        if (bs == null) {
            view?.showToastRes(R.string.my_head_pic_get_fail)
            return
        }
        // Uploads the raw bytes as the new portrait. On err_code 0 the returned user replaces the
        // cached one before the view refreshes and the success toast shows.
        MyModel.updateUserPortrait(view as RxAppCompatActivity, bs, object : TryCatchResponse<RspUpdate>() {
            override fun handleSuccess(update: RspUpdate?) {
                if (update != null && update.err_code == 0) {
                    UserInstance.saveUser(User.from(update), 0)
                    view?.onAddressUpdated()
                    view?.showToastRes(R.string.my_head_pic_change_success)
                } else {
                    view?.showToastRes(R.string.my_head_pic_change_fail)
                }
            }

            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.my_head_pic_change_fail)
            }
        })

    }

    /**
     * Reloads the user with the stored token and stores the result. It is called after bind and
     * unbind succeed, so the view shows the new linked accounts. Failures are ignored without a
     * toast, and a non-zero err_code changes nothing.
     */
    private fun loadUserInfo() {
        LoginModel.getUser(view as RxAppCompatActivity, UserInstance.token, object : TryCatchResponse<RspUser>() {
            override fun handleSuccess(user: RspUser?) {
                if (user != null && user.err_code == 0) {
                    UserInstance.saveUser(User.from(user), 0)
                    view?.onAddressUpdated()
                }
            }

            override fun handleFailure(t: Throwable) {
            }
        }, true)
    }

    /**
     * 保存用户名
     */
    override fun saveNickname(s: String) {
        // The checks run in order and each one stops at the first failure with its own toast:
        // empty, longer than 16, fails the pattern, then unchanged from UserInstance.nickname.
        // Only a name that passes all four is sent.
        if (s == null || s.isEmpty()) {
            view?.showToastRes(R.string.my_user_nick_not_null)
            return
        }
        if (s.length > 16) {
            view?.showToastRes(R.string.my_user_nick_length_not_biger_16)
            return
        }

        val nameReg = "^[\\w\\u2E80-\\u9FFF]{1,16}\$"
        if (!nameReg.toRegex().matches(s)) {
            view?.showToastRes(R.string.my_user_nick_invalidate)
            return
        }

        if (s == UserInstance.nickname) {
            view?.showToastRes(R.string.my_user_nick_no_change)
            return
        }

        val params = ParamsBuilder()
        params.add("nickname", s)
        // Sends a JSON body holding only the nickname key. The success toast shows before the
        // returned user is saved and the view is refreshed.
        MyModel.updateUser(view as RxAppCompatActivity, params.toJsonBody(), object : TryCatchResponse<RspUpdate>() {
            override fun handleSuccess(update: RspUpdate?) {
                if (update != null && update.err_code == 0) {
                    view?.showToastRes(R.string.my_nick_change_success)
                    UserInstance.saveUser(User.from(update), 0)
                    view?.onAddressUpdated()
                } else {
                    view?.showToastRes(R.string.my_nick_change_fail)
                }
            }

            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.my_nick_change_fail)
            }
        })
    }

    /**
     * 保存性别
     */
    override fun saveCity(sexStr: String) {
        // Maps the display string to the gender code sent to the server: "男" gives 1, "女" gives 2.
        // Any other string leaves i null and ends in the my_sex_data_error toast.
        var i: Int? = null
        when (sexStr) {
            "男" -> i = 1
            "女" -> i = 2
        }

        if (i != null) {
            // No request is sent when the code equals the cached gender. For example, sexStr "女"
            // with UserInstance.gender 2 only shows the no-change toast.
            if (UserInstance.gender == i) {
                view?.showToastRes(R.string.my_sex_no_change)
                return
            }
            val params = ParamsBuilder()
            params.add("gender", i)
            MyModel.updateUser(view as RxAppCompatActivity, params.toJsonBody(), object : TryCatchResponse<RspUpdate>() {
                override fun handleSuccess(update: RspUpdate?) {
                    if (update != null && update.err_code == 0) {
                        view?.showToastRes(R.string.my_sex_change_success)
                        UserInstance.saveUser(User.from(update), 0)
                        view?.onAddressUpdated()
                    } else {
                        view?.showToastRes(R.string.my_Sex_change_fail)
                    }
                }

                override fun handleFailure(t: Throwable) {
                    view?.showToastRes(R.string.my_Sex_change_fail)
                }
            })
        } else {
            view?.showToastRes(R.string.my_sex_data_error)
        }
    }

    /**
     * 保存生日
     */
    override fun saveGender(data: String) {
        // Sends the string unchanged under the birthday key, with no format or change check before
        // the request.
        val params = ParamsBuilder()
        params.add("birthday", data)
        MyModel.updateUser(view as RxAppCompatActivity, params.toJsonBody(), object : TryCatchResponse<RspUpdate>() {
            override fun handleSuccess(update: RspUpdate?) {
                if (update != null && update.err_code == 0) {
                    view?.showToastRes(R.string.my_birth_change_success)
                    UserInstance.saveUser(User.from(update), 0)
                    view?.onAddressUpdated()
                } else {
                    view?.showToastRes(R.string.my_birth_change_fail)
                }
            }

            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.my_birth_change_fail)
            }
        })
    }

    /**
     * 保存地址
     */
    override fun saveBirthday(address: String) {
        // Sends the string unchanged under the city key, and the birthday of the same user is left
        // out of the body. On success the same save-and-refresh sequence as the other profile
        // edits runs.
        val params = ParamsBuilder()
        params.add("city", address)
        MyModel.updateUser(view as RxAppCompatActivity, params.toJsonBody(), object : TryCatchResponse<RspUpdate>() {
            override fun handleSuccess(update: RspUpdate?) {
                if (update != null && update.err_code == 0) {
                    view?.showToastRes(R.string.my_address_change_success)
                    UserInstance.saveUser(User.from(update), 0)
                    view?.onAddressUpdated()
                } else {
                    view?.showToastRes(R.string.my_address_change_fail)
                }
            }

            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.my_address_change_fail)
            }
        })
    }

    /**
     * 获取省份（code 为 "-1"）或某省下的城市
     */
    override fun getAddressData(code: String): List<CityBean>? {
        // Any code other than "-1" is taken as a province code and used as the pcode filter for
        // the city table.
        if (code == "-1") {
            return queryProvinces()
        } else {
            return queryCities(code)
        }
    }

    /**
     * Returns null when openDatabase gives null or any step throws; a table with no rows gives an
     * empty list.
     */
    private fun queryProvinces(): List<CityBean>? {
        val database = AddressDBManage.getInstance().openDatabase()
        try {
            database?.let {
                val list = arrayListOf<CityBean>()
                // Reads code and name from the province table. Column 0 is read as a string, and
                // column 1 is a blob decoded as GBK text to get the display name.
                it.select("province", "code", "name")
                        .exec {
                            // On an empty cursor moveToFirst fails and isAfterLast is already
                            // true, so the loop adds nothing.
                            this.moveToFirst()
                            while (!this.isAfterLast) {
                                list.add(CityBean(this.getString(0), String(this.getBlob(1), Charset.forName("GBK"))))
                                this.moveToNext()
                            }
                            this.close()
                            list
                        }
                // This return exits queryProvinces from inside let; the null return below is
                // reached only when database is null or an exception was caught.
                return list
            }
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * Follows the same null, empty and exception rules as queryProvinces, but limits rows to those
     * whose pcode equals code.
     */
    private fun queryCities(code: String): List<CityBean>? {
        val database = AddressDBManage.getInstance().openDatabase()
        try {
            database?.let {
                val list: MutableList<CityBean> = arrayListOf()
                // Anko replaces {pcode} with the paired value, so the caller's code string becomes
                // the pcode value of the where clause.
                it.select("city", "code", "name")
                        .whereArgs("pcode = {pcode}", ("pcode" to code))
                        .exec {
                            this.moveToFirst()
                            while (!this.isAfterLast) {
                                list.add(CityBean(this.getString(0), String(this.getBlob(1), Charset.forName("GBK"))))
                                this.moveToNext()

                            }
                            this.close()
                            list
                        }
                return list
            }
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * 第三方账号授权后绑定（3: QQ，4: 新浪微博）
     */
    override fun selectProvince(c: Int) {
        // The provider code goes into the bind body now; the open id and token are added later, in
        // onComplete.
        val params = ParamsBuilder()
        params.add("provider", c)
        var media: SHARE_MEDIA? = null
        // Only 3 and 4 set media. Any other c leaves it null, so the !! below throws before login
        // starts.
        when (c) {
            3 -> {
                media = SHARE_MEDIA.QQ
            }
            4 -> {
                media = SHARE_MEDIA.SINA
            }
        }
        ThirdUtil.login(view as RxAppCompatActivity, media!!, object : UMAuthListener {
            // Adds the open id and access token from the auth result map. QQ reads the openid key
            // and SINA reads id, and both read accessToken. A null map or a missing key throws
            // here, and any other platform sends only the provider.
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                Log.i(tag, "第三方账号绑定，信息获取完成。p0:$p0")
                when (p0) {
                    SHARE_MEDIA.QQ -> {
                        params.add("open_id", p2!!["openid"]!!)
                        params.add("access_token", p2["accessToken"]!!)
                    }

                    SHARE_MEDIA.SINA -> {
                        params.add("open_id", p2!!["id"]!!)
                        params.add("access_token", p2["accessToken"]!!)
                    }
                }
                Log.i(tag, "调用绑定api")
                // Binding happens only after the platform auth completes. Cancelling does nothing,
                // and an auth error shows the bind-fail toast.
                updateProfile(c, params)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                view?.showToastRes(R.string.my_third_bind_fail)
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }

        })
    }

    /**
     * 微信登录
     */
    override fun clearCache() {
        // Delegates to the helper's login. The safe call does nothing if the helper is null.
        wechatHelper?.login()
    }

    /**
     * 绑定第三方账号
     */
    override fun updateProfile(i: Int, param: ParamsBuilder) {
        // Posts the provider body, with open id and token, under the current token. On err_code 0
        // it reloads the user so the bound account appears; otherwise it logs and shows the
        // bind-fail toast.
        MyModel.bind(view as RxAppCompatActivity, UserInstance.token, param.toJsonBody(), object : TryCatchResponse<RspUser>() {
            override fun handleSuccess(user: RspUser?) {
                if (user != null && user.err_code == 0) {
                    view?.showToastRes(R.string.my_third_bind_success)
                    loadUserInfo()
                } else {
                    Log.i(tag, "第三方账号绑定失败, 接口调用失败")
                    view?.showToastRes(R.string.my_third_bind_fail)
                }
            }

            override fun handleFailure(t: Throwable) {
                Log.i(tag, "第三方账号绑定失败, 接口调用失败 2")
                view?.showToastRes(R.string.my_third_bind_fail)
            }
        })
    }

    /**
     * 解绑第三方账号
     */
    override fun selectCity(i: Int) {
        val params = ParamsBuilder()
        params.add("provider", i)
        // Unbinding sends only the provider code. On success loadUserInfo refreshes the cached
        // user and the view, as after binding.
        MyModel.unbind(view as RxAppCompatActivity, UserInstance.token, params.toJsonBody(), object : TryCatchResponse<RspUser>() {
            override fun handleSuccess(user: RspUser?) {
                if (user != null && user.err_code == 0) {
                    view?.showToastRes(R.string.my_unbind_success)
                    loadUserInfo()
                } else {
                    view?.showToastRes(R.string.my_unbind_fail)
                }
            }

            override fun handleFailure(t: Throwable) {
                view?.showToastRes(R.string.my_unbind_fail)
            }

        })
    }
}
