/*
 * Callback for list item clicks, receiving the adapter, the clicked view and its position.
 */
package com.galmevel.module_base_component.ui.view

import android.support.v7.widget.RecyclerView
import android.view.View

interface OnItemClickListener {
    fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
}
