/*
 * Base for the drawer's page holders; each subclass fills its page from the delegate in bindView.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmevel.module_page.ui.panel.ChannelViewDelegate

abstract class ChannelViewHolder(view: View, open val delegate: ChannelViewDelegate?) : RecyclerView.ViewHolder(view) {
    abstract fun bindView()
}
