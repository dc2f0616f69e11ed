/*
 * Callback that receives the adapter position of a tapped tag.
 */
package com.galmevel.module_base_component.ui.activity.videolib.adapter

interface ItemClick {
    //标签点击事件
    fun onItemClick(position: Int)
}
