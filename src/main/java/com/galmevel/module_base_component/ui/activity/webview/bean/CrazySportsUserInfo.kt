/*
 * User fields that Gson serializes and returns to the web page.
 */
package com.galmevel.module_base_component.ui.activity.webview.bean

class CrazySportsUserInfo {
    //用户Id
    var userId: String = ""
    //用户名
    var userName:String = ""
    //用户头像地址
    var avatar: String = ""
}
