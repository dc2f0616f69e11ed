/*
 * Lists favorite videos in two modes. In normal mode a tap launches the video. In edit mode a tap
 * toggles that row's checkbox and adds or removes the video in selectedVideos. Each selection
 * change reports the selected count and the list size (or -1 without a list) through
 * onRangeSelected. deleteSelected removes every selected video from FavoriteModel and from the
 * list, clears the selection, then reports how many remain through onSelected.
 */
package com.galmevel.module_my.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_my.R
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.dip

class VideoFavoriteAdapter(listener: OnSelectChangeListener) : RecyclerView.Adapter<VideoFavoriteAdapter.FavoriteViewHolder>() {

    var videos: MutableList<VideoItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val selectChangeListener: OnSelectChangeListener
    /**
     * Selection state lives here rather than in the views, so recycled rows get their checkbox
     * state back in onBindViewHolder.
     */
    private val selectedVideos: MutableSet<VideoItem>

    /**
     * Switching modes refreshes every row so each one updates its scroll offset.
     */
    var isNormalMode = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        this.selectChangeListener = listener
        selectedVideos = mutableSetOf()
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        holder.thumbnail.setImageURI(videos!![position].mImage)
        holder.titleView.text = videos!![position].videoName
        holder.subtitleView.text = videos!![position].showName

        // setPadding takes pixels, so the last row gets 20px of bottom padding. Every other row is
        // reset to 0, because a recycled view may still carry it.
        if (position == videos!!.size - 1) {
            holder.itemView.setPadding(0, 0, 0, 20)
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }

        holder.checkBox.isChecked = selectedVideos.contains(videos!![position])


        holder.itemView.apply {
            // A negative scrollX shifts the row's content 50dp to the right in edit mode. Normal
            // mode resets it, so recycled rows do not keep the shift.
            scrollX = if (isNormalMode) 0 else -dip(50)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        return FavoriteViewHolder(parent.inflater.inflate(R.layout.item_favorite, parent, false))
    }

    private fun clearSelection() {
        selectedVideos.clear()
        selectChangeListener.onRangeSelected(0, videos?.size ?: -1)
    }

    fun toggleSelectAll() {
        // Without a list, -1 never equals the set size, so nothing is selected. An empty list with
        // an empty selection matches 0 == 0 and takes the clear branch.
        if (selectedVideos.size == videos?.size ?: -1) {
            selectedVideos.clear()
            selectChangeListener.onRangeSelected(0, videos?.size ?: -1)
        } else {
            // The listener fires once per video, even for videos already in the set, and the last
            // call reports the full count.
            videos?.forEach {
                selectVideo(it)
            }
        }

        notifyDataSetChanged()
    }

    private fun selectVideo(videoItem: VideoItem) {
        selectedVideos.add(videoItem)
        selectChangeListener.onRangeSelected(selectedVideos.size, videos?.size ?: -1)
    }

    private fun deselectVideo(videoItem: VideoItem) {
        selectedVideos.remove(videoItem)
        selectChangeListener.onRangeSelected(selectedVideos.size, videos?.size ?: -1)
    }

    fun deleteSelected() {
        // Only the list is changed inside the loop, while the set being iterated is left alone
        // until clearSelection empties it afterwards.
        selectedVideos.forEach {
            FavoriteModel.deleteFavorite(it.showId.toLong())
            videos!!.remove(it)
        }

        clearSelection()
        notifyDataSetChanged()
        // The listener gets 0 for a missing or empty list, otherwise the number of videos left.
        if (videos.isNullOrEmpty()) {
            selectChangeListener.onSelected(0)
        } else {
            selectChangeListener.onSelected(videos!!.size)
        }
    }

    inner class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail: SimpleDraweeView = itemView.findViewById(R.id.imageView)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitleView: TextView = itemView.findViewById(R.id.tvSubTitle)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                val size = itemCount
                if (position >= 0 && size > position) {
                    if (isNormalMode) {
                        val videoItem = videos!![position]
                        val isLiveItem = videoItem is LiveItem
                        LinkVideoMemoryUtil.launchVideoItem(it.context, videoItem, "收藏", "", "收藏")
                    } else {
                        // The checkbox is flipped first, and its new state then decides whether to
                        // select or deselect the video.
                        checkBox.isChecked = !checkBox.isChecked
                        if (checkBox.isChecked) {
                            selectVideo(videos!![position])
                        } else {
                            deselectVideo(videos!![position])
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return videos?.size ?: 0
    }
}
