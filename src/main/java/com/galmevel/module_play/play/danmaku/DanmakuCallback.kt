/*
 * Declares the single hook through which a loaded list of comment beans is handed over.
 */
package com.galmevel.module_play.play.danmaku

import com.galmevel.module_base_component.data.net.bean.RspComments

/**
 * 弹幕回调接口
 */
interface DanmakuCallback {
    fun onCommentsLoaded(comments: List<RspComments.DataBean>)
}
