/*
 * Base holder whose listener ClickEventViewBinder fills in when the holder is created.
 */
package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class ClickEventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var itemEventListener: OnPageItemEventListener? = null

}
