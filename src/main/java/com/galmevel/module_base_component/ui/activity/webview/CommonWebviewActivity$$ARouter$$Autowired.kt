package com.galmevel.module_base_component.ui.activity.webview

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean

/** Route injection of CommonWebviewActivity's @Autowired fields, as ARouter's compiler writes it. */
class `CommonWebviewActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as CommonWebviewActivity
    substitute.param_str = substitute.intent.getStringExtra("web_str")
    substitute.param = substitute.intent.getSerializableExtra("web") as WebviewParamBean?
  }
}
