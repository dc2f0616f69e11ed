package com.galmevel.module_base_component.user

/**
 * Told by UserInstance on the UI thread when a user logs in, is updated or logs out.
 */
interface LoginStateChangeListener {
    fun onLogin(userInfo: IUserInfo)
    fun onLoginUpdate(userInfo: IUserInfo)
    fun onLogout(userInfo: IUserInfo)
}
