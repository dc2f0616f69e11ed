/*
 * Registers with MultiType as an ItemViewBinder that shows any PageItemDataSource as a blank View
 * and only logs the bound item's class.
 */
package com.galmevel.module_page

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmevel.module_page.bean.PageItemDataSource

import me.drakeet.multitype.ItemViewBinder

class EmptyViewBinder : ItemViewBinder<PageItemDataSource, EmptyViewBinder.ViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // A bare View built from the inflater's context; no layout is inflated and nothing is set
        // on it.
        return ViewHolder(View(inflater.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource) {
        // Binding leaves the view untouched; the simpleName shows which PageItemDataSource subtype
        // reached this placeholder.
        Log.i("SubPageFragment-EmptyBinder", "empty view binder, item:${item::class.java.simpleName}")
    }

    class ViewHolder(view:View):RecyclerView.ViewHolder(view)
}
