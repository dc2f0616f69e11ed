/*
 * Fills the service field of a UserProfileActivity through ARouter: inject casts its target and
 * assigns whatever the "/vip/vip_fragment" route returns as a VipPageService, after first storing
 * the SerializationService that ARouter supplies.
 */
package com.galmevel.module_my.view.activities

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.aroute.VipPageService

class `UserProfileActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as UserProfileActivity
    substitute.service = ARouter.getInstance().build("/vip/vip_fragment").navigation() as VipPageService?
  }

}
