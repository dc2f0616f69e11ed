/*
 * Declares two callbacks: one receives a position with a play URL, the other a selected EpgBean.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import com.galmevel.module_base_component.data.net.bean.EpgBean

interface ChannelRow_LivePlayer_ViewBinder_Listener {
    fun onPlayUrlChanged(position: Int, url: String)
    fun onEpgSelected(epgBean: EpgBean)
}
