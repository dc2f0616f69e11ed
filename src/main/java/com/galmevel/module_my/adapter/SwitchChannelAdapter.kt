/*
 * Shows channels in a grid grouped by category, with a full-width title row per category, its
 * visible items and, when expandable, an expand/collapse row. Setting categories gives each
 * category a start position that is a running sum of visible counts. Each position lookup then
 * scans the categories in order against totalCount. Tapping an item stores it as selectedItem and
 * redraws every row. Tapping the expand row flips that category's state, recomputes the start
 * positions and reports only the inserted or removed range.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_my.R
import com.galmevel.module_my.entry.Category

class SwitchChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Start positions are recomputed before the notify call because getItemViewType and binding
     * read them right away.
     */
    var categories: List<Category<LiveItem>>? = null
        set(value) {
            field = value
            recalculateOffsets()
            notifyDataSetChanged()
        }

    /**
     * While binding, the item is matched by showId rather than by reference, so an equal show in a
     * new list stays highlighted. Null means nothing is highlighted.
     */
    var selectedItem: LiveItem? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                    TYPE_CATEGORY_TITLE -> 3
                    else -> 1
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The title check comes first, so the start position is always a title. Any position that
        // no category covers also falls back to a title.
        return findCategoryIndex(position)?.let {
            val category = categories!![it]
            if (position == category.getStartPosition()) {
                TYPE_CATEGORY_TITLE
            } else if (position == category.totalCount && category.isEnableExpand()) {
                TYPE_CATEGORY_EXPAND
            } else {
                TYPE_CATEGORY_ITEM
            }
        } ?: TYPE_CATEGORY_TITLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CATEGORY_TITLE -> {
                val titleView = parent.inflater.inflate(R.layout.item_switch_channel_title, parent, false)
                TitleHolder(titleView)
            }
            TYPE_CATEGORY_ITEM -> {
                val itemView = parent.inflater.inflate(R.layout.item_switch_channel_child, parent, false)
                CategoryHolder(itemView)
            }
            else -> {
                val itemView = parent.inflater.inflate(R.layout.item_switch_channel_child, parent, false)
                ExpandHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, two categories with visible counts of 4 and 3 give 7 rows.
        return categories?.sumBy { it.visibleCount } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        findCategoryIndex(position)?.also { index ->
            val category = categories!![index]
            when (getItemViewType(position)) {
                TYPE_CATEGORY_TITLE -> {
                    holder as TitleHolder
                    holder.titleView.text = category.title
                }
                TYPE_CATEGORY_ITEM -> {
                    // The extra 1 skips the title row. For example, with start 4 and position 6,
                    // the item index is 1.
                    val liveItem = category.getAllItems()[position - category.getStartPosition() - 1]
                    holder as CategoryHolder
                    holder.categoryView.text = liveItem.showName

                    // Elvis binds tighter than ==, so with no selection the id is compared to -1.
                    // On a match, the bound instance replaces selectedItem so it points into the
                    // current list.
                    if (liveItem.showId == selectedItem?.showId ?: -1) {
                        selectedItem = liveItem
                        holder.categoryView.isSelected = true
                    } else {
                        holder.categoryView.isSelected = false
                    }

                }
                else -> {
                    holder as ExpandHolder
                    holder.expandView.text = if (category.isExpand()) "点击收起" else "点击展开"
                }
            }
        }
    }

    private fun recalculateOffsets() {
        categories?.let {
            // Visible counts of 4 and 3 give start positions 0 and 4. Later categories shift
            // whenever an earlier one changes its visible count.
            var offset = 0
            it.forEach { category ->
                category.setStartPosition(offset)
                offset += category.visibleCount
            }
        }
    }

    inner class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = itemView as TextView
    }

    inner class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryView = itemView as TextView

        init {
            categoryView.setOnClickListener {
                // adapterPosition is -1 (NO_POSITION) while layout is pending, so the range check
                // stops the click from reaching the lookup with an invalid position.
                val position = adapterPosition
                val size = itemCount
                if (position >= 0 && size > position) {
                    findCategoryIndex(position)?.also { index ->
                        val category = categories!![index]
                        selectedItem = category.getAllItems()[position - category.getStartPosition() - 1]
                        // A full refresh is needed so that the previously highlighted cell,
                        // wherever it is, clears its selected state.
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    inner class ExpandHolder(view: View) : RecyclerView.ViewHolder(view) {
        val expandView = itemView as TextView

        init {
            with(expandView.paint) {
                isFakeBoldText = true
            }
            expandView.setOnClickListener {
                val position = adapterPosition
                val size = itemCount
                if (position >= 0 && size > position) {
                    val category = findCategory(position)
                    if (category != null) {
                        category.setExpand(!category.isExpand())
                        // This must run before the notify calls, so that the rows RecyclerView
                        // rebinds see the new start positions.
                        recalculateOffsets()
                        if (category.isExpand()) {
                            // The range starts after the title and collapsed items. For example,
                            // with start 4, 6 collapsed items and 10 hidden items, 10 rows are
                            // inserted at 11.
                            notifyItemRangeInserted(
                                category.getStartPosition() + category.getCollapsedItems().size + 1,
                                category.getHiddenItems().size
                            )
                        } else {
                            notifyItemRangeRemoved(
                                category.getStartPosition() + category.getCollapsedItems().size + 1,
                                category.getHiddenItems().size
                            )
                        }
                        // Rebinds the expand row so its label switches between expand and
                        // collapse.
                        notifyItemChanged(category.totalCount)
                    }
                }
            }
        }
    }

    private fun findCategoryIndex(position: Int): Int? {
        // Returns the first category whose totalCount is at least the position. It returns null
        // when categories is null or the position lies past every category.
        categories?.forEachIndexed { index, category ->
            if (position <= category.totalCount) return index
        }
        return null
    }

    /**
     * Same scan as findCategoryIndex, but returns the category object instead of its index.
     */
    private fun findCategory(position: Int): Category<LiveItem>? {
        categories?.forEach {
            if (position <= it.totalCount) return it
        }

        return null
    }

    companion object {
        const val TYPE_CATEGORY_TITLE = 1
        const val TYPE_CATEGORY_ITEM = 2
        const val TYPE_CATEGORY_EXPAND = 3
    }
}
