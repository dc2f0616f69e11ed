/*
 * Fills WebPlayActivity's param from its intent's "channel" serializable extra, leaving it null
 * when absent. The serialization service is fetched first but not used for this extra.
 */
package com.galmevel.module_play.play.activities

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.data.local.entity.ChannelVod

class `WebPlayActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val activity = target as WebPlayActivity
    activity.param = activity.intent.getSerializableExtra("channel") as ChannelVod?
  }
}
