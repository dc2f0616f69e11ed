/*
 * Fills `CommonVideoLibActivity.videoFilter` from the "video_filter" Serializable intent extra
 * when `inject` is called. The target must be a CommonVideoLibActivity, or the cast throws. A
 * missing extra leaves the field null, so the title is empty and category -1 is used.
 */
package com.galmevel.module_base_component.ui.activity.videolib

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.ui.activity.videolib.bean.VideoFilterBean

class `CommonVideoLibActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommonVideoLibActivity
        substitute.videoFilter = substitute.intent.getSerializableExtra("video_filter") as VideoFilterBean?
    }
}
