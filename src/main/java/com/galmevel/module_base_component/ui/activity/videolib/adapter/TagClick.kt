/*
 * Receives a tapped tag bean together with a position chosen by the caller.
 */
package com.galmevel.module_base_component.ui.activity.videolib.adapter

import com.galmevel.module_base_component.data.net.bean.RspFilterTag

interface TagClick {
    fun onTagClick(tagBean: RspFilterTag.TagBean,position:Int)
}
