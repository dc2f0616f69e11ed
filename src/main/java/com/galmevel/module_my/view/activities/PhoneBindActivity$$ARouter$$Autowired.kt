/*
 * Fills in PhoneBindActivity's routed fields when the router injects into it. The VIP page service
 * comes from the /vip/vip_fragment route, and the return path comes from the intent extra named
 * path.
 */
package com.galmevel.module_my.view.activities

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.aroute.VipPageService

open class `PhoneBindActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    /**
     * The argument is cast to PhoneBindActivity, so injecting into any other object throws
     * ClassCastException.
     */
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as PhoneBindActivity
        // The nullable cast lets a null navigation result leave service null, but a non-null
        // result of another type throws.
        target.service = ARouter.getInstance().build("/vip/vip_fragment").navigation() as VipPageService?
        target.path = target.intent.getSerializableExtra("path") as PathRoute?
    }
}
