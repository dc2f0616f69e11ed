package com.galmevel.module_child_model.view

import com.alibaba.android.arouter.facade.template.ISyringe

/** Route injection of LockedAppActivity's @Autowired fields, as ARouter's compiler writes it. */
class `LockedAppActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as LockedAppActivity
    substitute.fromStart = substitute.intent.getBooleanExtra("from_start", substitute.fromStart)
    substitute.totalForty = substitute.intent.getBooleanExtra("total_forty", substitute.totalForty)
  }
}
