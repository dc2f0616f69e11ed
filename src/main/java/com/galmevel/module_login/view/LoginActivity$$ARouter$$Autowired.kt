package com.galmevel.module_login.view

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.aroute.VipPageService

/** Route injection of LoginActivity's @Autowired fields, as ARouter's compiler writes it. */
class `LoginActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as LoginActivity
    substitute.path = substitute.intent.getSerializableExtra("path") as PathRoute?
    substitute.service = ARouter.getInstance().build("/vip/vip_fragment").navigation() as VipPageService?
  }
}
