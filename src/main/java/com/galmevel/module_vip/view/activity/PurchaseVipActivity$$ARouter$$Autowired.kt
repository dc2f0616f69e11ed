package com.galmevel.module_vip.view.activity

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.aroute.VipPageService

/** Route injection of PurchaseVipActivity's @Autowired fields, as ARouter's compiler writes it. */
class `PurchaseVipActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as PurchaseVipActivity
    substitute.packageIdList = substitute.intent.getStringArrayListExtra("packageIdList")
    substitute.service = ARouter.getInstance().build("/vip/vip_fragment").navigation() as VipPageService?
  }
}
