/*
 * Binds a ChannelRow's mItems into a horizontally scrolling nested RecyclerView and keeps each
 * row's horizontal scroll offset across recycling. When a holder is recycled, onViewRecycled saves
 * the nested layout manager's state into savedLayoutStates, keyed by adapter position. The next
 * bind at that position fills a fresh adapter and then restores that state. The context that
 * bindRow needs for the LinearLayoutManager is captured in onCreateViewHolder. Binding failures
 * are logged and otherwise ignored.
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
 *  item 绑定  横向滚动导航栏1
 */
class ChannelRow_Nav_Horizontal_Scroll_ViewBinder1(itemClickListener: ItemClickListener<BaseItem>?) : ItemViewBinder<ChannelRow, RecyclerView.ViewHolder>() {
    private var context: Context? = null

    var itemClickListener: ItemClickListener<BaseItem>? = null
    /**
     * Keyed by outer adapter position rather than by row, so a saved state is applied to whichever
     * row is later bound at that position.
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
        val view = inflater.inflate(R.layout.channel_group_nav_scroll_horizontal1, parent, false)
        return ViewHolder(view)
    }

    protected fun bindRow(holder: ViewHolder, data: ChannelRow) {
        try {
            val mItems = data.mItems
            // A null or empty list clears the recycled holder's adapter and returns before any
            // saved scroll state is restored.
            if (mItems == null || mItems.isEmpty()) {
                holder.recyclerView.adapter = null
                return
            }
            val adapter = MultiTypeAdapter()
            val items = Items()
            val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.recyclerView.layoutManager = manager
            holder.recyclerView.adapter = adapter
            // Item clicks go to the shared itemClickListener, and each item binder is built with
            // this row's parentTitle.
            val itemNavItemViewBinder = Item_NavItem_Horizontal_Scroll_ViewBinder1(itemClickListener, data.parentTitle)

            adapter.register(BaseItem::class.java, itemNavItemViewBinder)
            adapter.items = items

            items.clear()
            items.addAll(mItems)
            adapter.notifyDataSetChanged()
            //恢复回收前保存的滚动位置
            if (savedLayoutStates.get(holder.adapterPosition) != null) {
                // Restoring happens only after the new items are set and notified, so the fresh
                // manager has content to apply the saved offset to.
                manager.onRestoreInstanceState(savedLayoutStates.get(holder.adapterPosition))
            }
        } catch (err: Throwable) {
            Log.e("ChannelRowNavBinder1", "bindRow failed", err)
        }

    }


    //回收时保存横向列表的滚动状态
    protected fun saveScrollState(holder: ChannelRow_Nav_Horizontal_Scroll_ViewBinder1.ViewHolder) {
        // A missing layout manager stores an explicit null, which makes the next bind at that
        // position skip restoring. SparseArray.append falls back to put when the key is not larger
        // than the last key, so each recycle overwrites that position's previous entry.
        if (holder.recyclerView.layoutManager != null) {
            val state = holder.recyclerView.layoutManager!!.onSaveInstanceState()
            savedLayoutStates.append(holder.adapterPosition, state)
        } else {
            savedLayoutStates.append(holder.adapterPosition, null)
        }
        // The overriding onViewRecycled delegates here, so the base-class recycling call is made
        // from this method.
        super.onViewRecycled(holder)
    }
}
