/*
 * Routes IVA ad events by code, using the event value in both cases: 1 opens it as a link in the
 * webview activity, and 2 downloads an APK from it. Any other code is ignored.
 */
package com.galmevel.module_play.play.ad

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner

import com.galmevel.module_base_component.ad.IVA.IVAAdManager
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.download.utils.DownloadUtil
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean

internal class IvaAdListener(private val owner: LifecycleOwner?) : IVAAdManager.IVVAdListener {
    override fun onAdEvent(event: Int, value: String?) {
        when (event) {
            1 -> {// 这是跳转链接
                // The event value goes into the webview parameter bean as the link.
                ARouterUtil.instance.buildPostcard("/service/webview_activity")
                    .withSerializable("web", WebviewParamBean(value, true, null, true, false, true))
                    .navigation()
            }
            2 -> {//这是下载链接
                // The lifecycle owner from the constructor is cast to Activity to host the
                // download.
                DownloadUtil.downloadApk(value, owner as Activity)
            }
        }
    }
}
