/*
 * Fills `CommonPageActivity.param` from the "menu" Serializable intent extra when `inject` is
 * called. The target must be a CommonPageActivity, or the cast throws ClassCastException. A
 * missing extra leaves `param` null.
 */
package com.galmevel.module_base_component.ui.activity.menupage

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean

class `CommonPageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommonPageActivity
        // The nullable cast gives null when the extra is absent, but throws if the extra holds
        // another Serializable type.
        substitute.param = substitute.intent.getSerializableExtra("menu") as MenuPageParamBean?
    }
}
