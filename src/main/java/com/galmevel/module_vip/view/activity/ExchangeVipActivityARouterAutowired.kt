/*
 * Injects ExchangeVipActivity's service by building the /vip/vip_fragment route and casting the
 * navigation result to VipPageService. The target must be an ExchangeVipActivity, or the cast
 * throws.
 */
package com.galmevel.module_vip.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.aroute.VipPageService

class `ExchangeVipActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as ExchangeVipActivity

        substitute.service = ARouter.getInstance().build("/vip/vip_fragment").navigation() as VipPageService?

    }
}
