/*
 * Feeds one RecyclerView with three kinds of row: numbered hot-search entries, one history title
 * row, then history keyword chips. Position alone decides the kind. With hotList size h, positions
 * below h are hot items, position h is the title, and later positions read historyList at position
 * − h − 1. Setting either list redraws everything. Hot and history clicks report a keyword to the
 * listener, and the title's delete image asks it to clear the history. The span lookup installed
 * on attach assumes a six-span GridLayoutManager.
 */
package com.galmevel.search.fragments

import android.graphics.Color
import android.support.design.chip.Chip
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.data.net.bean.RspHotSearchList
import com.galmevel.module_search.R
import org.jetbrains.anko.backgroundColor

class MyAdapter(val listener: HotChildFragment.OnHotChildInteractionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var hotList: List<RspHotSearchList.DataBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var historyList: List<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Hot items, then the history title row, then the history items
    override fun getItemCount(): Int {
        // The title row is always counted, so with both lists null the count is 1. For example, 4
        // hot and 3 history items give 8.
        return (hotList?.size ?: 0) + (historyList?.size ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        val hotListSize = hotList?.size ?: 0
        return when {
            // With h = 4, positions 0–3 are type 0, position 4 is type 1, and positions 5 and up
            // are type 2. The span lookup below must follow the same split.
            position < hotListSize -> 0
            position == hotListSize -> 1
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            0 -> {
                (holder as HotViewHolder).apply {
                    // Ranks shown to the user start at 1.
                    numberView.text = (position + 1).toString()
                    titleView.text = hotList!![position].title.orEmpty()
                    // The first three ranks each get their own background color, and all later
                    // ranks share one.
                    numberView.backgroundColor = Color.parseColor(when (position) {
                        0 -> "#e80f17"
                        1 -> "#ffb33a"
                        2 -> "#ffd33a"
                        else -> "#eeeeee"
                    })
                }
            }
            1 -> {
                // An empty history only hides the title. The row still takes its position, so the
                // count and the history offset stay consistent.
                holder.itemView.visibility = if (historyList.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            2 -> {
                (holder as HistoryViewHolder).apply {
                    // With 4 hot items, position 6 reads historyList[1].
                    chip.text = historyList!![position - (hotList?.size ?: 0) - 1]
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HotViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hot_search, parent, false))
            1 -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_history_title, parent, false))
            else -> HistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_history, parent, false))
        }
    }

    inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The root of item_search_history must be a Chip, or this cast throws.
         */
        val chip = view as Chip

        init {
            chip.setOnClickListener {
                // adapterPosition is negative while a layout is pending, and the guard drops
                // clicks in that window.
                if (adapterPosition >= 0 && itemCount > adapterPosition) {
                    listener.onHotItemClick(historyList!![adapterPosition - (hotList?.size ?: 0) - 1])
                }
            }
        }
    }

    inner class HotViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var numberView: TextView = view.findViewById(R.id.numberText)
        var titleView: TextView = view.findViewById(R.id.titleText)

        init {
            view.setOnClickListener {
                if (adapterPosition >= 0 && itemCount > adapterPosition) {
                    // content_title is preferred, with title as the fallback. In the else branch
                    // content_title is non-empty, so content!! holds.
                    val content = if (hotList!![adapterPosition].content_title.isNullOrEmpty())
                        hotList!![adapterPosition].title.orEmpty()
                    else hotList!![adapterPosition].content_title

                    listener.onHotItemClick(content!!)
                }
            }
        }
    }

    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var deleteImage: AppCompatImageView = view.findViewById(R.id.deleteImage)

        init {
            deleteImage.setOnClickListener {
                listener.onClearHistory()
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The cast requires a GridLayoutManager to be set before the adapter is attached, which
        // HotChildFragment does in initView.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val hotListSize = hotList?.size ?: 0
                return when {
                    // These sizes are out of six spans: two hot items per row, a full-width title,
                    // and three chips per row.
                    position < hotListSize -> 3
                    position == hotListSize -> 6
                    else -> 2
                }
            }
        }
    }

}
