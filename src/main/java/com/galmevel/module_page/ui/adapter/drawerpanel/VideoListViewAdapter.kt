/*
 * Lists episodes as bordered, bold, two-line text boxes and passes the tapped episode to
 * onItemClick. currentIndex is public and nullable, and while it is null no row is recolored at
 * bind time. A tap sets it to the tapped row, calls the callback and redraws all rows. After that
 * the chosen episode shows in the highlight color and the others in white.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_player.bean.VodBean

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class VideoListViewAdapter(val onItemClick: (VodBean.EpisodeBean) -> Unit) : RecyclerView.Adapter<VideoListViewAdapter.ViewHolder>(){

    /**
     * Setting this directly does not redraw any rows. The new value only shows on the next bind.
     */
    var currentIndex: Int? = null

    private var dataSource : List<VodBean.EpisodeBean> = emptyList()

    fun setData(list: List<VodBean.EpisodeBean>){
        // The list is stored without copying, so the adapter and the caller share it.
        dataSource = list
        notifyDataSetChanged()
    }

    class ViewHolder(view: TextView): RecyclerView.ViewHolder(view) {

        private val videoView : TextView = view
        fun bindView(item : VodBean.EpisodeBean, currentIndex: Int?, position: Int){
            videoView.text = item.title
            // With a null index the color is not touched. The view keeps its creation-time white,
            // or whatever color an earlier bind gave it.
            currentIndex?.let {
                val color = if (it == position) {
                    ContextCompat.getColor(itemView.context, R.color.argb_0764F9)
                }else{
                    ContextCompat.getColor(itemView.context, R.color.argb_ffffff)
                }
                videoView.textColor = color
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return with(parent){
            ViewHolder(view = TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent).also {
                    it.bottomMargin = context.dip(10)
                    it.topMargin = context.dip(10)
                    it.marginStart = context.dip(10)
                    it.marginEnd = context.dip(10)
                }
                // Titles longer than two lines are cut off and end with an ellipsis, set below.
                this.maxLines = 2
                this.gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
                this.textSize = 12f
                this.setBackgroundResource(R.drawable.player_epg_stroke_reserved)
                this.setTypeface(this.typeface, Typeface.BOLD)
                this.setPadding(context.dip(10),context.dip(10),context.dip(10),context.dip(10))
                this.ellipsize = TextUtils.TruncateAt.END
                this.textColor = ContextCompat.getColor(parent.context, R.color.argb_ffffff)
            })
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSource[holder.adapterPosition]
        holder.bindView(item, currentIndex, holder.adapterPosition)
        holder.itemView.setOnClickListener {
            onItemClick.invoke(item)
            // Once a row has been tapped, currentIndex is non-null, so every later bind sets an
            // explicit color on each row.
            currentIndex = holder.adapterPosition
            notifyDataSetChanged()
        }
    }

}
