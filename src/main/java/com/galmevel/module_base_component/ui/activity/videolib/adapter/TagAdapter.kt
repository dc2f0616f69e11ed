/*
 * Shows a row of tag names and writes the tapped tag into the view model's selectedTagIds pair,
 * highlighting the selected one. In top-level mode the list comes from topTags, and a tap stores
 * (tag id, -1). Otherwise the adapter watches selectedTagIds. When the pair's first id changes, it
 * shows the subTags whose parent_id matches, and a tap stores (parent_id, tag id). Observers are
 * registered against the hosting FragmentActivity when the adapter is attached and removed when it
 * is detached. Every selection change redraws all rows.
 */
package com.galmevel.module_base_component.ui.activity.videolib.adapter

import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.net.bean.RspFilterTag.TagBean
import com.galmevel.module_base_component.ui.activity.videolib.presenter.VideoLibViewModel
import org.jetbrains.anko.textColorResource

class TagAdapter(private val viewModel: VideoLibViewModel, private val topLevel: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var tags: List<TagBean>?= null
    // Parent id whose child tags are currently shown
    private var parentId:Long = -2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTagHolder(holder as TagHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTagHolder(group, viewType)
    }

    fun getTags(): List<TagBean>? {
        return tags
    }

    fun setTags(tags: List<TagBean>?) {
        this.tags = tags
        notifyDataSetChanged()
    }

    fun createTagHolder(parent: ViewGroup, viewType: Int): TagHolder {
        return TagHolder(parent.inflater(R.layout.item_tag))
    }

    override fun getItemCount(): Int {
        return tags?.size ?: 0
    }

    inner class TagHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.item_tag_tv)

        init {
            itemView.setOnClickListener {
                val count = tags!!.size
                val position = adapterPosition
                // adapterPosition is -1 when the holder is no longer bound to an item, so the
                // range check drops such taps.
                if (position in 0 until count) {
                    // For example, tapping top-level tag 5 stores (5, -1), and tapping child tag
                    // 12 under parent 5 stores (5, 12).
                    viewModel.selectedTagIds.value = if(topLevel) Pair(tags!![position].id, -1L) else Pair(tags!![position].parent_id, tags!![position].id)
                }
            }
        }
    }

    fun bindTagHolder(holder: TagHolder, position: Int) {
        val tag = tags!![position]
        holder.nameView.text = tag.name

        if(topLevel){
            // Top-level rows compare against the pair's first id and child rows against its
            // second, so each adapter highlights only its own level.
            if(tag.id == viewModel.selectedTagIds.value?.first){
                holder.nameView.textColorResource = R.color.argb_4b90ff
                holder.nameView.setBackgroundResource(R.drawable.bg_tag_select)
            }else{
                holder.nameView.textColorResource = R.color.argb_222222
                holder.nameView.setBackgroundResource(R.drawable.bg_tag_normal)
            }
        }else{
            if(tag.id == viewModel.selectedTagIds.value?.second){
                holder.nameView.textColorResource = R.color.argb_4b90ff
                holder.nameView.setBackgroundResource(R.drawable.bg_tag_select)
            }else{
                holder.nameView.textColorResource = R.color.argb_222222
                holder.nameView.setBackgroundResource(R.drawable.bg_tag_normal)
            }
        }
    }

    /**
     * Redraws every row so that the old highlight is cleared and the new one applied.
     */
    private val selectionObserver = Observer<Pair<Long, Long>?> {
        notifyDataSetChanged()
    }

    private val tagsObserver = Observer<List<TagBean>?> {
        setTags(it)
    }

    // Shows the child tags of the newly selected parent tag
    private val filterObserver = Observer<Pair<Long, Long>?>{
        if(it == null){
            return@Observer
        }
        // If only the child id changed, the shown list stays as it is and selectionObserver
        // refreshes the highlight.
        if(it.first == parentId){
            return@Observer
        }
        parentId = it.first
        // A first id of -1 shows every subTag. With no subTags loaded, this is null and gives zero
        // rows, while the filtered branch falls back to an empty list.
        val tags:List<TagBean>? = if(it.first == -1L) viewModel.subTags.value else {
            viewModel.subTags.value?.filter { tag -> tag.parent_id == it.first } ?: ArrayList()
        }
        setTags(tags)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // If the context is not a FragmentActivity, the method returns without registering any
        // observer.
        viewModel.selectedTagIds.observe(recyclerView.context as? FragmentActivity ?: return, selectionObserver)
        if(topLevel){
            viewModel.topTags.observe(recyclerView.context as? FragmentActivity ?: return, tagsObserver)
        }else {
            // Child adapters put two observers on the same selectedTagIds LiveData, one for the
            // highlight and one for the list.
            viewModel.selectedTagIds.observe(recyclerView.context as? FragmentActivity ?: return, filterObserver)
        }
    }

    /**
     * Each observer added in onAttachedToRecyclerView is removed here.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        viewModel.selectedTagIds.removeObserver(selectionObserver)
        if(topLevel) {
            viewModel.topTags.removeObserver(tagsObserver)
        }else{
            viewModel.selectedTagIds.removeObserver(filterObserver)
        }
    }
}
