/*
 * Copies launch extras into CommonBridgeWebviewActivity for ARouter autowiring: the serializable
 * extra "web" becomes param, and the string extra "web_str" becomes param_str.
 */
package com.galmevel.module_base_component.ui.activity.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean

/**
 * Activity inject
 */
class `CommonBridgeWebviewActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as CommonBridgeWebviewActivity

        // A missing extra gives null through the nullable cast.
        target.param = target.intent.getSerializableExtra("web") as WebviewParamBean?
        target.param_str = target.intent.getStringExtra("web_str")

    }
}
