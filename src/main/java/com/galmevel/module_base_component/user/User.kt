package com.galmevel.module_base_component.user

import com.galmevel.module_base_component.data.net.bean.RspUpdate
import com.galmevel.module_base_component.data.net.bean.RspUser
import java.io.Serializable

/**
 * The logged-in user as the app keeps it, built from the user info answer.
 */
class User : Serializable {
    var data: RspUser.DataBean = RspUser.DataBean()
    var auths: ArrayList<Auth> = arrayListOf()

    /** A linked account: provider 1002 is a third-party sign-in. */
    class Auth(val provider: Int, val nickname: String?) : Serializable

    companion object {
        @JvmStatic
        fun fromRspUser(rspUser: RspUser): User {
            val user = User()
            rspUser.data?.let { user.data = it }
            user.data.auths?.forEach { user.auths.add(Auth(it.provider, it.nickname)) }
            return user
        }

        @JvmStatic
        fun initWithRspUser(rspUser: RspUser): User = fromRspUser(rspUser)

        @JvmStatic
        fun fromRsp(rspUser: RspUser): User = fromRspUser(rspUser)

        @JvmStatic
        fun from(rspUser: RspUser): User = fromRspUser(rspUser)

        /** The profile an update answers with; it carries no token, so the current one stays. */
        @JvmStatic
        fun from(update: RspUpdate): User {
            val user = fromRspUser(RspUser().apply { data = update.data?.userInfo })
            if (user.data.token.isNullOrEmpty()) user.data.token = UserInstance.getToken()
            return user
        }
    }
}
