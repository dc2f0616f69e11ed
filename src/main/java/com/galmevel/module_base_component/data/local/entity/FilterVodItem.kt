/*
 * Extends a VodItem built from a filtered video with its release and expiry times, which are kept
 * as empty strings when the video lacks them.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.selnofen.data.entity.VodItem

class FilterVodItem(videoBean: RspFilterVideo.VideoBean) : VodItem(videoBean) {

    val releaseTime: String
    val expiredTime: String

    init {
        releaseTime = videoBean.released_at ?: ""
        expiredTime = videoBean.expired_at ?: ""
    }
}
