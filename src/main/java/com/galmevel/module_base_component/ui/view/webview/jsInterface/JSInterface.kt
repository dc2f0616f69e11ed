package com.galmevel.module_base_component.ui.view.webview.jsInterface

/**
 * Calls the app's H5 pages make on window.android: share, open a page, the signed user id.
 */
interface JSInterface {
    fun showSource(url: String)
    fun showSharePop(mName: String, mDesc: String, mImgUrl: String, mUrl: String)
    fun loadUrlNewPage(url: String, title: String)
    fun loadUrlNewPage(url: String, title: String, showbtn: Boolean)
    fun loadUrlSilently(url: String)
    fun getUserId(): String
    fun encrypt(timestamp: Long, content: String): String
    fun getChannelInfo(): String
    fun playUrl(url: String)
    fun playUrls(url: String)

    companion object {
        const val JSNAME = "android"
    }
}
