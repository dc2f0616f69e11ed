package com.galmevel.module_home_page.view.channelsort

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_home_page.view.home.HomePageService

/** Route injection of ChannelSortActivity's @Autowired fields, as ARouter's compiler writes it. */
class `ChannelSortActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as ChannelSortActivity
    substitute.param = substitute.intent.getSerializableExtra("pages") as RspConfig.DataBean.PagesBean?
    substitute.service = ARouter.getInstance().build("/home/home_fragment").navigation() as HomePageService?
  }
}
