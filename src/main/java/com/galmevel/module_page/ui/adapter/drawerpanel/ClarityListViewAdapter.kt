/*
 * Lists the quality options of IProvideUrl items in a RecyclerView and tints the selected row.
 * setData swaps in a copy of the list and redraws. A tap reports the row position to onItemClick,
 * stores it as currentIndex and redraws every row, so bindView recolors both the old and the new
 * selection.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_player.bean.IProvideUrl
import com.galmevel.module_player.bean.qualityStr

class ClarityListViewAdapter constructor(val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<ClarityListViewAdapter.ViewHolder>() {

    private var dataSource = listOf<IProvideUrl>()

    /**
     * The selected row position, or null before any selection. Callers may also set it directly,
     * but rows are recolored only on their next bind.
     */
    var currentIndex : Int?= null

    fun setData(list: List<IProvideUrl>) {
        // Copying means later changes to the caller's list do not change what getItemCount and
        // onBindViewHolder read.
        dataSource = list.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClarityListViewAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.drawer_panel_list_clarity_item, parent, false))

    override fun getItemCount(): Int = dataSource.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(dataSource[holder.adapterPosition], currentIndex, holder.adapterPosition)
        holder.itemView.setOnClickListener {
            onItemClick(holder.adapterPosition)
            // The callback runs before this assignment, so code reading currentIndex inside
            // onItemClick still sees the previous selection.
            this@ClarityListViewAdapter.currentIndex = holder.adapterPosition
            this@ClarityListViewAdapter.notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val clarity: TextView = view.findViewById(R.id.clarity)

        fun bindView(item: IProvideUrl, currentIndex: Int?, position: Int) {
            clarity.text = item.qualityStr()

            // Highlight the selected clarity only once a selection exists
            currentIndex?.let {
                clarity.setTextColor(
                        if (it == position) {
                            ContextCompat.getColor(itemView.context,R.color.argb_0764F9)
                        } else {
                            ContextCompat.getColor(itemView.context,R.color.argb_ffffff)
                        }
                )
            }

        }
    }
}
