package com.galmevel.module_play.play.activities

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData

/** Route injection of ShortPlayerActivity's @Autowired fields, as ARouter's compiler writes it. */
class `ShortPlayerActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any?) {
    val substitute = target as ShortPlayerActivity
    substitute.vod = substitute.intent.getSerializableExtra("ShortVideoData") as ShortVideoData?
    substitute.position = substitute.intent.getLongExtra("position", substitute.position)
  }
}
