/*
 * Lists recommended feeds, each row showing a thumbnail loaded from thumbX and a title, and
 * tapping the image reports that feed through onItemClick. The items live in an internal list that
 * setData replaces wholesale and clearData empties, and each change is followed by a full refresh.
 */
package com.galmevel.module_page.ui.playitemview

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.FeedRecommendBean
import com.facebook.drawee.view.SimpleDraweeView

class RecommendListAdapter : RecyclerView.Adapter<RecommendListAdapter.RecommendViewHolder>() {

    private val channels = ArrayList<FeedRecommendBean>()
    var onItemClick: ((FeedRecommendBean?) -> Unit)? = null

    fun clearData() {
        channels.clear()
        notifyDataSetChanged()
    }

    fun setData(list: List<FeedRecommendBean>) {
        channels.clear()
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setData is called again.
        channels.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        return RecommendViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_full_fill_item_recommand, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        channels[position].let { channel ->
            holder.feedImage.setImageURI(channel.thumbX)
            // The listener sits on the image, not on the whole row. Rebinding replaces it, so a
            // recycled holder reports its current item.
            holder.feedImage.setOnClickListener { onItemClick?.invoke(channel) }
            holder.content.text = channel.title
        }
    }


    class RecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val feedImage: SimpleDraweeView = view.findViewById(R.id.recommend_image)
        /**
         * The view is looked up as AppCompatTextView but held as a plain TextView.
         */
        val content: TextView = view.findViewById<AppCompatTextView>(R.id.recommend_content)
    }
}
