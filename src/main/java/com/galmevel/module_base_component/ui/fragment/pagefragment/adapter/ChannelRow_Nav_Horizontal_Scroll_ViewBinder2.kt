/*
 * Binds a ChannelRow's mItems into a horizontally scrolling nested RecyclerView using
 * Item_NavItem_ViewBinder for each item. onCreateViewHolder inflates the layout and keeps the
 * inflater's context, which bindRow uses for the LinearLayoutManager. Each bind replaces the
 * layout manager and adapter with fresh instances, and it turns off the nested list's off-screen
 * view cache. When a holder is recycled, the nested layout manager's saved state is written to
 * savedLayoutStates under the holder's adapter position. Errors during binding are logged with the
 * class's simple name as the tag.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 *  item 绑定  横向滚动导航栏2
 */
class ChannelRow_Nav_Horizontal_Scroll_ViewBinder2(itemClickListener: ItemClickListener<BaseItem>?) : ItemViewBinder<ChannelRow, RecyclerView.ViewHolder>() {

    private var context: Context? = null
    var itemClickListener: ItemClickListener<BaseItem>? = null
    /**
     * Holds one layout-manager state per outer adapter position, written on each recycle.
     */
    private val savedLayoutStates = SparseArray<Parcelable>()

    init {
        this.itemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: ChannelRow) {
        bindRow(holder as ViewHolder, data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        saveScrollState(holder as ViewHolder)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.channel_nav_rv) as RecyclerView
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        context = inflater.context
        val view = inflater.inflate(R.layout.channel_group_nav_scroll_horizontal2, parent, false)
        return ViewHolder(view)
    }

    protected fun bindRow(holder: ViewHolder, data: ChannelRow) {
        try {
            val mItems = data.mItems
            // A null or empty list clears the holder's adapter and returns early.
            if (mItems == null || mItems.isEmpty()) {
                holder.recyclerView.adapter = null
                return
            }
            val adapter = MultiTypeAdapter()
            val items = Items()
            val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.recyclerView.layoutManager = manager
            holder.recyclerView.adapter = adapter
            // With a cache size of 0, items scrolled off screen go straight to the recycled pool
            // instead of the attached cache, so scrolling back rebinds them.
            holder.recyclerView.setItemViewCacheSize(0)
            // The item binder is recreated per bind so that it carries this row's parentTitle
            // together with the shared click listener.
            adapter.register(BaseItem::class.java, Item_NavItem_ViewBinder(itemClickListener, data.parentTitle))
            adapter.items = items

            // The adapter already references this Items instance, so clearing and refilling it and
            // then notifying updates the list.
            items.clear()
            items.addAll(mItems)
            adapter.notifyDataSetChanged()
        } catch (err: Throwable) {
            Log.e(javaClass.simpleName, "bindRow error", err)
        }
    }

    //回收时保存横向列表的滚动状态
    protected fun saveScrollState(holder: ChannelRow_Nav_Horizontal_Scroll_ViewBinder2.ViewHolder) {
        // With no layout manager, an explicit null is stored for the position. Because append acts
        // as put for keys that are not larger than the last key, a position's earlier entry is
        // replaced.
        if (holder.recyclerView.layoutManager != null) {
            val state = holder.recyclerView.layoutManager!!.onSaveInstanceState()
            savedLayoutStates.append(holder.adapterPosition, state)
        } else {
            savedLayoutStates.append(holder.adapterPosition, null)
        }
        // Reached from the onViewRecycled override, so the base recycling behaviour runs after the
        // state is saved.
        super.onViewRecycled(holder)
    }
}
