/*
 * Lists filtered videos as rows showing a thumbnail, title, description and VIP mark. The list
 * comes from viewModel.videos, which is observed once the adapter is attached to a RecyclerView
 * hosted in a FragmentActivity. Each emission replaces the whole list and redraws every row, and
 * the observer is removed on detach. Tapping a row wraps its bean in FilterVodItem and opens it
 * through LinkVideoMemoryUtil.launchVideoItem.
 */
package com.galmevel.module_base_component.ui.activity.videolib.adapter

import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.ResourceUtil
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.FilterVodItem
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.ui.activity.videolib.presenter.VideoLibViewModel
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource

class VideoLibAdapter(private val viewModel: VideoLibViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list gives zero rows, as set by getItemCount.
     */
    private var videos:List<RspFilterVideo.VideoBean>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindVideoHolder(holder as VideoLibHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createVideoHolder(group, viewType)
    }

    private fun setVideos(videos: List<RspFilterVideo.VideoBean>?) {
        this.videos = videos
        notifyDataSetChanged()
    }

    fun createVideoHolder(parent: ViewGroup, viewType: Int): VideoLibHolder {
        return VideoLibHolder(parent.inflater(R.layout.item_video_row_2))
    }

    override fun getItemCount(): Int {
        return videos?.size ?: 0
    }

    inner class VideoLibHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val thumbnail: SimpleDraweeView = itemView.findViewById(R.id.image)
        val vipMark: TextView = itemView.findViewById<TextView>(R.id.i_vip)
        val nameText: TextView = itemView.findViewById(R.id.text_name)
        val introText: TextView = itemView.findViewById(R.id.text_intro)


        init {
            itemView.setOnClickListener {
                val count = videos!!.size
                val position = adapterPosition
                // This range check drops taps arriving while adapterPosition is -1 or past the
                // current list.
                if (position in 0 until count) {
                    // The launch uses the application context from BaseApp, not the activity
                    // hosting the list.
                    LinkVideoMemoryUtil.launchVideoItem(BaseApp.getAppContext2(), FilterVodItem(videos!![adapterPosition]), ResourceUtil.getString(R.string.video_libray), "", "片库", null, true, 0, false)
                }
            }
        }
    }

    fun bindVideoHolder(holder: VideoLibHolder, position: Int) {

        val video = videos!![position]
        // The landscape-style thumb_x is preferred, thumb_y is used when it is null, and an empty
        // string is passed when both are missing.
        holder.thumbnail.setImageURI(video.thumb_x ?: video.thumb_y ?: "")
        holder.nameText.text = video.title
        holder.introText.text = video.description

        // Only VIP rows show the mark, and limited_free chooses between the limited-time-free text
        // and background and the plain VIP ones.
        if(video.vip_only){
            holder.vipMark.visibility = View.VISIBLE
            if(video.limited_free){
                holder.vipMark.textResource = R.string.vip_limitedtime_free
                holder.vipMark.backgroundResource = R.drawable.shape_vip_free_limit_mark_bottom_radius
            }else{
                holder.vipMark.textResource = R.string.vip_url
                holder.vipMark.backgroundResource = R.drawable.shape_vip_mark_bottom_radius
            }
        }else{
            // Holders are reused, so a non-VIP row must hide a mark left visible by an earlier VIP
            // item.
            holder.vipMark.visibility = View.GONE
        }
    }

    private val videosObserver = Observer<MutableList<RspFilterVideo.VideoBean>?>{
        setVideos(it)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // If the context is not a FragmentActivity, nothing is observed and the list stays empty.
        viewModel.videos.observe(recyclerView.context as? FragmentActivity ?: return, videosObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        viewModel.videos.removeObserver(videosObserver)
    }
}
