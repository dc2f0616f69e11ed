package com.galmevel.module_base_component.util

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 单个分享的配置
 * @param iconRes 图标资源ID
 * @param title 分享的名称
 * @param type 分享的渠道
 */
class ShareChannel(val iconRes: Int, val type: SHARE_MEDIA, val title: String)
