package com.galmevel.module_child_model.view

import com.alibaba.android.arouter.facade.template.ISyringe

/** Route injection of CloseConfirmActivity's @Autowired fields, as ARouter's compiler writes it. */
class `CloseConfirmActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as CloseConfirmActivity
    substitute.isOpenChild = substitute.intent.getIntExtra("isOpenChild", substitute.isOpenChild)
  }
}
