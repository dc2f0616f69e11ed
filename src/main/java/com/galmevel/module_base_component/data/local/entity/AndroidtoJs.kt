/*
 * Lets WebView JavaScript open the master detail route, passing mid as the master_id extra.
 */
package com.galmevel.module_base_component.data.local.entity

import android.webkit.JavascriptInterface

import com.galmevel.module_base_component.aroute.ARouterUtil

class AndroidtoJs {
    var mid=0
    @JavascriptInterface
    fun goActivity(){
        ARouterUtil.instance.buildPostcard("/finance/master_detail_activity")
            .withInt("master_id",mid)
            .navigation()

    }
}
