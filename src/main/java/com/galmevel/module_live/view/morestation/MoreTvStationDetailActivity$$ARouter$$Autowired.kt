package com.galmevel.module_live.view.morestation

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean

/** Route injection of MoreTvStationDetailActivity's @Autowired fields, as ARouter's compiler writes it. */
class `MoreTvStationDetailActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as MoreTvStationDetailActivity
    substitute.param = substitute.intent.getSerializableExtra("menu") as MenuPageParamBean?
  }
}
