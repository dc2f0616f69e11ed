/*
 * RecyclerView holder base whose subclasses fill their views from a ListItem.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class ParentHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bindItem(item: ListItem)
}
