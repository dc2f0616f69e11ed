/*
 * Gson-mapped bridge message with a numeric type and an optional needLogin flag.
 */
package com.galmevel.module_base_component.ui.activity.webview.bean

class CrazySportsJsBridgeBean {
    var type:Int = 0
    var param: Param? = null

    class Param {
        var needLogin = ""
    }
}
