/*
 * Shows recommendation items as a list of thumbnail, title and, depending on content_type, a
 * channel row and a time row, and turns a tap into a switch to a new player. Assigning items
 * triggers a full refresh, after which getItemCount, onCreateViewHolder and onBindViewHolder all
 * read that same list. Each holder's click handler re-reads items at the holder's current
 * position. On a tap it releases the player fragment of the hosting PlayerActivity, launches the
 * player for the tapped item, and closes the current activity with no transition.
 */
package com.galmevel.module_play.play.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_play.R
import com.galmevel.module_play.play.activities.PlayerActivity
import com.galmevel.module_play.play.fragments.base.MediaFragment
import com.facebook.drawee.view.SimpleDraweeView

class StreamReviewAdapter2() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list counts as zero rows.
     */
    var items: List<RspRecommends.DataBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ReviewHolder.
        bindReviewHolder(holder as ReviewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Every view type falls to else, so the type value is ignored.
        return when (type) {
            else -> createReviewHolder(parent, type)
        }
    }

    fun createReviewHolder(parent: ViewGroup, type: Int): ReviewHolder {
        return ReviewHolder(parent.inflater(R.layout.item_review_list))
    }

    fun bindReviewHolder(holder: ReviewHolder, position: Int) {
        // While items is null, getItemCount returns 0, so no position is bound and the !! is not
        // reached.
        items!!.let { data ->
            val dataModel = data[position]
            holder.thumbnail.setImageURI(dataModel.thumb_x)
            holder.titleView.text = dataModel.title

            // Content types other than 1, 2, 4 and 41 hide the stream and time rows and clear
            // their text.
            when (dataModel.content_type) {
                2, 1 -> {
                    // INVISIBLE keeps the channel row's space, while GONE removes the time row.
                    // The channel text is left as it was, only hidden.
                    holder.streamView.visibility = View.INVISIBLE
                    holder.timeView.visibility = View.VISIBLE
                    // A null released_at is passed on as an empty string instead of null.
                    holder.timeView.text = String.format("发布时间：%s", DateUtils.MilsConverString(DateUtils.getMilsFromRFC(dataModel.released_at ?: "")))
                }
                4 -> {
                    holder.streamView.visibility = View.VISIBLE
                    holder.streamView.text = String.format("频道：%s", dataModel.source_title)
                    holder.timeView.visibility = View.GONE
                }
                41->{
                    holder.streamView.visibility = View.VISIBLE
                    holder.streamView.text = String.format("频道：%s", dataModel.source_title)
                    holder.timeView.visibility = View.VISIBLE
                    // start_time is multiplied by 1000 before formatting, so 90 becomes 90000.
                    holder.timeView.text = String.format("播放时间：%s", DateUtils.MilsConverString(dataModel.start_time*1000))
                }
                else -> {
                    // Clearing both texts stops a recycled holder from keeping the previous row's
                    // channel or time.
                    holder.streamView.visibility = View.INVISIBLE
                    holder.streamView.text = ""
                    holder.timeView.visibility = View.GONE
                    holder.timeView.text = ""
                }
            }

        }
    }

    /**
     * Being inner lets the click listener read the adapter's items.
     */
    inner class ReviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: SimpleDraweeView = itemView.findViewById(R.id.imageView)
        val titleView: TextView = itemView.findViewById(R.id.tvName)
        val streamView: TextView = itemView.findViewById(R.id.tvStream)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)

        init {
            itemView.setOnClickListener { view ->
                val itemCount = items!!.size
                // adapterPosition is negative while the holder has no position, and the size check
                // covers a list that has shrunk. In either case the tap does nothing.
                if (adapterPosition >= 0 && itemCount> adapterPosition) {
                    val data=  items!![adapterPosition]
                    // Both branches run the same steps.
                    when (items!![adapterPosition].content_type) {
                        1, 2 -> {
                            var fragment: MediaFragment<*, *>? = null
                            // A player fragment is found only when the view sits in PlayerActivity
                            // under the tag "MediaFragment". It is released before the new player
                            // launches.
                            if (view.context is PlayerActivity) {
                                fragment = ((view.context as PlayerActivity)
                                        .supportFragmentManager
                                        .findFragmentByTag("MediaFragment") as? MediaFragment<*,*>)
                            }
                            fragment?.releasePlayer()
                            // content_id is passed both as the content id and as the review id.
                            val option = PlayerLauncherOption(data.content_type, data.content_id)
                                    .withReviewId(data.content_id)
                                    .withPosition("电视头条列表")
                            LinkVideoMemoryUtil.launchPlayer(option)

                            // 关闭当前播放页面，不使用切换动画
                            ((view.context as? Activity)?.apply {
                                overridePendingTransition(0, 0)
                            })?.apply {
                                finish()
                            }
                        }
                        else -> {
                            // Same steps as the types 1 and 2 branch: release the fragment, launch
                            // the player, and finish without animation.
                            var fragment: MediaFragment<*, *>? = null
                            if (view.context is PlayerActivity) {
                                fragment = ((view.context as PlayerActivity)
                                        .supportFragmentManager
                                        .findFragmentByTag("MediaFragment") as? MediaFragment<*,*>)
                            }
                            fragment?.releasePlayer()
                            val option = PlayerLauncherOption(data.content_type, data.content_id)
                                    .withReviewId(data.content_id)
                                    .withPosition("电视头条列表")
                            LinkVideoMemoryUtil.launchPlayer(option)

                            ((view.context as? Activity)?.apply {
                                overridePendingTransition(0, 0)
                            })?.apply {
                                finish()
                            }


                        }
                    }
                }
            }
        }
    }
}
