/*
 * Copies the extras of the intent that started a MainActivity into that activity's fields, so the
 * activity reads its launch values from fields. inject casts its target to MainActivity and throws
 * ClassCastException for any other object.
 */
package com.galmevel.module_main.view.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.module_base_component.service.push.bean.PushDataBean

class `MainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MainActivity
        // An absent string extra yields null and overwrites whatever the field held before.
        substitute.channelId = substitute.intent.getStringExtra("channelId")
        substitute.channelName = substitute.intent.getStringExtra("channelName")
        substitute.pushData = substitute.intent.getParcelableExtra<PushDataBean>("pushData")
        substitute.jumpData = substitute.intent.getStringExtra("jumpData")
        // With no "download" extra, the field keeps its current value, or becomes false if it was
        // null.
        substitute.download = substitute.intent.getBooleanExtra("download", substitute.download ?: false)
        substitute.url = substitute.intent.getStringExtra("url")
        substitute.appName = substitute.intent.getStringExtra("appName")
        // The Bundle is read from the "reserve" key, not from a key named after the field.
        substitute.bundles = substitute.intent.getParcelableExtra<Bundle>("reserve")
    }
}
