package com.galmevel.module_base_component.ui.view.webview.jsInterface

/**
 * Calls of the points store page: the user id, sign-in and the app key.
 */
interface PointStoreJSInterface {
    fun getUserId(): String
    fun UserLogin()
    fun getAppKey(): String
    fun moreTasks()

    companion object {
        const val JSNAME = "pointStore"
    }
}
