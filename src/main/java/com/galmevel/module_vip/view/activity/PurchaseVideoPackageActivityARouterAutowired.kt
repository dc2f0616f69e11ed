/*
 * Injects PurchaseVideoPackageActivity's packageId from the string extra named packageId in its
 * launching intent. It is null when that extra is missing, and any other target type makes the
 * cast throw.
 */
package com.galmevel.module_vip.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PurchaseVideoPackageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)


        val substitute = target as PurchaseVideoPackageActivity

        substitute.packageId = substitute.intent.getStringExtra("packageId")
    }
}
