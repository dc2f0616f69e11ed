package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.view.View
import com.galmevel.module_base_component.data.local.entity.ChannelRow

internal class PlayCurrentItemAction(private val binder: ChannelRow_LivePlayer_ViewBinder, private val head: ChannelRow, private val holder: ChannelRow_LivePlayer_ViewBinder.ViewHolder) {
    operator fun invoke(view: View) = binder.run {
        // Plays the binder's current item, whichever holder is current, not the holder given to
        // this action.
        playCurrentItem(false)
    }
}
