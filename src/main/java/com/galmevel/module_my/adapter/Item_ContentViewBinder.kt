/*
 * Binds a LifeDataBean as one row that holds its own nested RecyclerView. That inner list shows
 * the bean's data entries as a four-column grid drawn by Item_LifeServiceViewBinder.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_base_component.data.net.bean.RspLifeData
import com.galmevel.module_my.R
import com.galmevel.module_my.entry.LifeDataBean
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class Item_ContentViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // The cast fails here if the item is not a LifeDataBean or the holder came from another
        // binder.
        bindData(holder as ViewHolder, item as LifeDataBean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Item_ContentViewBinder.ViewHolder {
        return Item_ContentViewBinder.ViewHolder(inflater.inflate(R.layout.item_single_content, parent, false))
    }

    protected fun bindData(holder: Item_ContentViewBinder.ViewHolder, item_Content: LifeDataBean) {
        // A fresh adapter, item list and layout manager are built on every bind, so a recycled row
        // never keeps the previous bean's entries.
        val adapter = MultiTypeAdapter()
        val items = Items()
        val manager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        holder.recyclerView.layoutManager = manager
        holder.recyclerView.adapter = adapter
        // Only RspLifeData.Data entries have a registered binder in this nested adapter.
        adapter.register<Any>(RspLifeData.Data::class.java, Item_LifeServiceViewBinder())
        // items is attached before it is filled. The adapter sees the additions through the same
        // list, and notifyDataSetChanged below makes it redraw them.
        adapter.items = items
        items.addAll(item_Content.data)
        adapter.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rcy)
    }
}
