package com.galmevel.module_base_component.ui.activity.videolib.adapter

import android.content.Context
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspFilterTag
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Each PropertyBean is bound as a row holding its own horizontal tag list. Each row's scroll state
 * survives recycling.
 */
class TagViewBinder(
        var tagClick: TagClick) : ItemViewBinder<RspFilterTag.PropertyBean, TagViewBinder.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Keyed by outer adapter position. It is written on recycle and read back on bind.
     */
    private val savedStates: SparseArray<Parcelable?> =SparseArray()
    override fun onBindViewHolder(holder: ViewHolder, item: RspFilterTag.PropertyBean) {
        bindTags(holder, item)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagRecycler: RecyclerView = itemView.findViewById(R.id.tag_rlv)

    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        saveState(holder)
    }
    /**
     * Creates a [ViewHolder] representing a tag row by inflating its View and applying
     * its ViewHolder.
     *
     * @param inflater The layout inflater, responsible for inflating the item's View
     * @param parent The parent of the created View hierarchy (the RecyclerView)
     * @return ViewHolder containing the View hierarchy and subviews relevant to this item's display
     */
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Captured here for the LinearLayoutManager built in bindTags, so a holder must be created
        // before any bind.
        context = inflater.context
        val root = inflater.inflate(R.layout.tag, parent, false)
        return ViewHolder(root)
    }

    /**
     * Binds this item to our ViewHolder by filling the ViewHolder's views with updated information.
     *
     * @param holder The ViewHolder to which this item's View should be bound
     * @param data The item whose content should fill the ViewHolder's subviews
     */
    protected fun bindTags(holder: ViewHolder, data: RspFilterTag.PropertyBean) {
        val tagList = data.tags
        // Nothing is bound when the property has a null or empty tag list.
        if (tagList== null||tagList.isEmpty()){
            holder.tagRecycler.adapter = null
            return
        }
        val adapter = MultiTypeAdapter()
        val items = Items()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.tagRecycler.layoutManager = layoutManager
        holder.tagRecycler.adapter = adapter
        adapter.register(RspFilterTag.TagBean::class.java, ItemTagViewBinder(object : ItemClick {

            override fun onItemClick(position: Int) {
                if (data.tags == null||data.tags!!.isEmpty()) return
                // This keeps the selection single: every tag is cleared before the clicked one is
                // marked.
                data.tags?.forEach { bean->bean.select=false }
                if (position>=0&& position <= data.tags!!.size - 1){
                    data.tags!![position].select=true
                    adapter.notifyDataSetChanged()
                    // Passes the outer row's position alongside the tag.
                    tagClick.onTagClick(data.tags!![position],this@TagViewBinder.getPosition(holder))
                }

            }
        }))
        // Items is attached while still empty. The notify after addAll makes the adapter pick up
        // the contents.
        adapter.items = items
        items.addAll(data.tags!!)
        adapter.notifyDataSetChanged()
        // The restore runs after the adapter and items are set, so the saved scroll offset applies
        // to the filled list.
        if (savedStates[holder.adapterPosition]!=null){
            layoutManager.onRestoreInstanceState(savedStates[holder.adapterPosition])

        }
    }

    protected fun saveState(holder: ViewHolder) {
        val layoutManager: RecyclerView.LayoutManager? = holder.tagRecycler.layoutManager
        if (layoutManager != null) {
            // A holder already at NO_POSITION stores its state under key -1.
            savedStates.append(holder.adapterPosition, layoutManager.onSaveInstanceState())
        } else {
            savedStates.append(holder.adapterPosition, null)
        }
        super.onViewRecycled(holder)
    }

}
