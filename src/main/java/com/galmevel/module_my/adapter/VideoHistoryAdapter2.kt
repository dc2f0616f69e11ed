/*
 * Backs a RecyclerView of watch-history entries split into sections, where a flat list of rows,
 * with StickyItem headers between HistoryItem entries, is rebuilt by HistoryUtil.buildSections
 * whenever historyVideos is assigned. The adapter returns a layout resource id as the view type to
 * pick one of three holders, and the liveStyle flag decides between live and on-demand rows. A
 * selection set shared by the holders and the bulk actions tracks checked videos, and changes to
 * it are reported to the OnSelectChangeListener with selected and total counts. Deletions go to
 * VideoHistoryModel first, then to the in-memory lists, then to RecyclerView notifications, with
 * empty section headers pruned afterwards.
 */
package com.galmevel.module_my.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_my.R
import com.galmevel.module_my.utils.HistoryUtil
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.dip

/**
 * liveStyle is fixed at construction and decides whether non-header rows use the live layout with
 * LiveHolder or the on-demand layout with VodHolder.
 */
class VideoHistoryAdapter2(private val liveStyle:Boolean=false,private val selectListener:OnSelectChangeListener):RecyclerView.Adapter<ParentHolder>(){
    /**
     * Receives counts after selection or list changes; in onSelectionChanged the total is -1
     * whenever historyVideos is null at the time of the call.
     */
    interface OnSelectChangeListener{
        fun onSelectionChanged(selected:Int,total:Int)
        fun onTotalChanged(total:Int)
    }
    /**
     * Flattened rows including headers; assigning it redraws the whole list, so bulk rebuilds need
     * no separate notify call.
     */
    private var items:MutableList<ListItem>?=null
        set(newItems) {
            field = newItems
            notifyDataSetChanged()
        }
    /**
     * Assigning it rebuilds items, which chains into a full refresh; removeItemAt and
     * deleteSelectedVideos remove from this same list object, so the list the caller passed in
     * shrinks too.
     */
    var historyVideos:MutableList<HistoryVideo>?=null
        set(videos) {
            field = videos
            items = HistoryUtil.buildSections(videos)
        }
    /**
     * Layout ids double as view types, so onCreateViewHolder inflates the type value directly and
     * any id other than the sticky and live ones gets a VodHolder.
     */
    val stickyLayoutRes = R.layout.item_sticky_history
    private val liveLayoutRes = R.layout.live_item_video_history
    private val vodLayoutRes = R.layout.item_video_history
    /**
     * Shared by both row holders, the bulk actions and removeItemAt; rows read their checked state
     * from it on every bind.
     */
    private val selectedVideos:MutableSet<HistoryVideo> = mutableSetOf()
    /**
     * When true, tapping a row launches the player and rows sit unshifted; when false, tapping
     * toggles the row's checkbox and bindItem shifts content to expose it. Any assignment, even of
     * the same value, empties the selection and notifies the listener before the flag changes.
     */
    var selectMode = true
        set(value) {
            clearSelection()
            field = value
            notifyDataSetChanged()
        }



    override fun onCreateViewHolder(parent: ViewGroup, layout: Int): ParentHolder {
        return when(layout){
            stickyLayoutRes ->StickyHolder(parent.inflater.inflate(layout,parent,false))
            liveLayoutRes ->LiveHolder(parent.inflater.inflate(layout,parent,false))
            else ->VodHolder(parent.inflater.inflate(layout,parent,false))
        }
    }

    override fun getItemCount(): Int {
        return items?.size?:0
    }

    /**
     * items is non-null here because getItemCount returns 0 while it is null, so no bind is
     * requested then.
     */
    override fun onBindViewHolder(holder: ParentHolder, position: Int) {
        holder.bindItem(items!![position])
    }

    override fun getItemViewType(position: Int): Int {
        return if (items!![position] is StickyItem) stickyLayoutRes else if (liveStyle) liveLayoutRes else vodLayoutRes
    }

    /**
     * Only history rows are deletable; a header position is ignored. The record is deleted from
     * storage first, then from both lists and the selection, and the removal is posted before
     * headers left empty are pruned.
     */
    fun removeItemAt(position: Int){
        (items!![position] as? HistoryItem)?.let {
            val videoId = it.historyVideo.showId
            VideoHistoryModel.deleteSpecialVideoHistory(videoId)
            items!!.removeAt(position)
            val video = it.historyVideo
            historyVideos?.remove(video)
            if (selectedVideos.contains(video)){
                removeSelectedVideo(video)
            }
            notifyItemRemoved(position)
            removeEmptyHeaders(position)
        }
    }

    /**
     * Rebuilds sections from scratch rather than removing rows one by one, since the selected
     * videos can be spread over many sections; the items setter performs the full refresh.
     */
    fun deleteSelectedVideos(){
        selectedVideos.forEach {
            val videoId = it.showId
            VideoHistoryModel.deleteSpecialVideoHistory(videoId)
            historyVideos?.remove(it)
        }
        items = HistoryUtil.buildSections(historyVideos)
        clearSelection()
        selectListener.onTotalChanged(historyVideos?.size?:0)
    }

    /**
     * Example: with 2 of 5 selected, all five are added, the set ignores the two already present,
     * the listener fires five times ending at (5, 5), and a second call clears back to (0, 5).
     * With historyVideos null the total is -1, so the else branch runs and adds nothing.
     */
    fun toggleSelectAll(){
        val oldSelectedSize = selectedVideos.size
        val allSize = historyVideos?.size ?: -1
        if (oldSelectedSize==allSize){//已经全选
            selectedVideos.clear()
            selectListener.onSelectionChanged(0,historyVideos?.size?:-1)
        }else{//全选
            historyVideos?.forEach { addSelectedVideo(it) }
        }
        notifyDataSetChanged()
    }

    private fun clearSelection(){
        selectedVideos.clear()
        selectListener.onSelectionChanged(0,historyVideos?.size?:-1)
    }

    private fun addSelectedVideo(video:HistoryVideo){
        selectedVideos.add(video)
        selectListener.onSelectionChanged(selectedVideos.size,historyVideos?.size?:-1)
    }

    private fun removeSelectedVideo(video:HistoryVideo){
        selectedVideos.remove(video)
        selectListener.onSelectionChanged(selectedVideos.size,historyVideos?.size?:-1)
    }


    /**
     * On-demand history row; its click listener is attached once per holder and looks up the item
     * at click time, because holders are reused for different positions.
     */
    inner class VodHolder(view:View):ParentHolder(view){
        private val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parent)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
        private val imageView = itemView.findViewById<SimpleDraweeView>(R.id.imageView)
        private val titleText = itemView.findViewById<TextView>(R.id.title_text_view)
        private val subTitleText = itemView.findViewById<TextView>(R.id.sub_title)
        private val actorText = itemView.findViewById<TextView>(R.id.actor_tv)
        private val timeText = itemView.findViewById<TextView>(R.id.time_tv)
        private val episodeText = itemView.findViewById<TextView>(R.id.episode_tv)

        init {
            parentLayout.setOnClickListener {
                val clickPosition = adapterPosition
                // adapterPosition is -1 (NO_POSITION) while the row is being removed or re-laid
                // out, so such taps are dropped.
                if (clickPosition>=0&&itemCount>clickPosition){
                    if (selectMode){
                        Log.i("zhangsan","历史记录3")
                        (items!![clickPosition] as? HistoryItem)?.let {
                            it.historyVideo?.apply {
                                    val historyOption = PlayerLauncherOption(videoType, showId.toInt()).withEpisodeId(videoId)
                                            .withPosition("历史记录")
                                    LinkVideoMemoryUtil.launchPlayer(historyOption)
                            }
                        }
                    }else{
                        // The checkbox is flipped here and its new state decides whether the video
                        // enters or leaves the shared set.
                        checkBox.isChecked = !checkBox.isChecked
                        if (checkBox.isChecked){
                            addSelectedVideo((items!![clickPosition] as HistoryItem).historyVideo)
                        }else{
                            removeSelectedVideo((items!![clickPosition] as HistoryItem).historyVideo)
                        }
                    }
                }
            }
        }

        override fun bindItem(item: ListItem) {
            // A negative scrollX moves the content 50dp to the right, revealing the checkbox in
            // edit mode; it is set on every bind because recycled views keep their previous
            // scroll.
            parentLayout.scrollX =if (selectMode) 0 else -parentLayout.context.dip(50)
            (item as? HistoryItem)?.let {
                // Checked state comes from the shared set, not the view, so recycled holders show
                // the correct state.
                checkBox.isChecked = selectedVideos.contains(it.historyVideo)
                imageView.setImageURI(it.historyVideo.imageX)
                titleText.text = it.historyVideo.showName

                // Joins year, category and country with " | ", skipping empty ones, then trims a
                // trailing separator: year "2019" and category "Drama" with no country give "2019
                // | Drama | ", trimmed to "2019 | Drama".
                val subTitle = StringBuffer().apply {
                    if (!it.historyVideo.publishYear.isNullOrEmpty()){
                        append(it.historyVideo.publishYear).append(" | ")
                    }
                    if (!it.historyVideo.videoCategory.isNullOrEmpty()){
                        append(it.historyVideo.videoCategory).append(" | ")
                    }
                    if (!it.historyVideo.country.isNullOrEmpty()){
                        append(it.historyVideo.country)
                    }
                    if (endsWith(" | ")){
                        delete(length-3,length)
                    }
                }
                subTitleText.text = subTitle.toString()

                // Falls back to the detail text when no actors are recorded.
                if (!it.historyVideo.actors.isNullOrEmpty()){
                    actorText.text = it.historyVideo.actors
                }else{
                    actorText.text = it.historyVideo.detail
                }

                //单集时只显示观看进度，多集时显示总集数和观看到的集数
                if (it.historyVideo.episodeCount<=1){
                    episodeText.text=""
                    timeText.text=String.format("观看至 %s",HistoryUtil.formatDuration((it.historyVideo.lastPlayPosition)))
                }else{
                    episodeText.text=String.format("共%d集",it.historyVideo.episodeCount)
                    timeText.text=String.format("观看至 第%s集 %s",it.historyVideo.number,HistoryUtil.formatDuration((it.historyVideo.lastPlayPosition)))
                }

            }
        }
    }

    /**
     * Header row; it only shows the section text.
     */
    inner class StickyHolder(view:View):ParentHolder(view){
        private val titleView = itemView.findViewById<TextView>(R.id.tv_text)
        override fun bindItem(item: ListItem) {
            titleView.text = item.text
        }
    }

    /**
     * Same click and selection flow as VodHolder, but it shows title, show name and the last watch
     * time instead of episode progress.
     */
    inner class LiveHolder(view:View):ParentHolder(view){
        private val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parent)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
        private val imageView = itemView.findViewById<SimpleDraweeView>(R.id.imageView)
        private val titleText = itemView.findViewById<TextView>(R.id.title_text_view)
        private val subTitleText = itemView.findViewById<TextView>(R.id.sub_title)
        private val timeText = itemView.findViewById<TextView>(R.id.time_text_view)

        init {
            parentLayout.setOnClickListener {
                val clickPosition = adapterPosition
                if (clickPosition>=0&&itemCount>clickPosition){
                    if (selectMode){
                        Log.i("zhangsan","历史记录2")
                        (items!![clickPosition] as? HistoryItem)?.let {
                            it.historyVideo?.apply {
                                val historyOption = PlayerLauncherOption(videoType, showId.toInt()).withEpisodeId(videoId)
                                        .withPosition("历史记录")
                                LinkVideoMemoryUtil.launchPlayer(historyOption)
                            }
                        }
                    }else{
                        checkBox.isChecked = !checkBox.isChecked
                        if (checkBox.isChecked){
                            addSelectedVideo((items!![clickPosition] as HistoryItem).historyVideo)
                        }else{
                            removeSelectedVideo((items!![clickPosition] as HistoryItem).historyVideo)
                        }
                    }
                }
            }
        }

        override fun bindItem(item: ListItem) {
            parentLayout.scrollX =if (selectMode) 0 else -parentLayout.context.dip(50)
            (item as? HistoryItem)?.let {
                checkBox.isChecked = selectedVideos.contains(it.historyVideo)
                imageView.setImageURI(it.historyVideo.imageX)
                titleText.text = it.historyVideo.title
                subTitleText.text = it.historyVideo.showName
                timeText.text = DateUtils.getCreateTimeStr(it.historyVideo.lastTime*1000)
            }
        }

    }

    /**
     * Prunes headers left without rows after a single removal. A single remaining item is treated
     * as an empty header, dropped, and the total reported as 0. A header in the last slot has no
     * rows after it and is removed. The backward scan then finds the last pair of adjacent headers
     * and removes the first, which heads an empty section; only one such pair is handled per call.
     */
    private fun removeEmptyHeaders(position: Int){
        if (items==null||items!!.isEmpty()) return
        if (items!!.size==1){
            items!!.removeAt(0)
            notifyItemRemoved(0)
            selectListener.onTotalChanged(0)
            return
        }
        val lastIndex = items!!.size-1
        if (items!![lastIndex] is StickyItem){
            items!!.removeAt(lastIndex)
            notifyItemRemoved(lastIndex)
            selectListener.onTotalChanged(historyVideos?.size?:0)
        }
        // pre holds whether the item just after i is a header; for [S, S, H], i=2 leaves pre
        // false, i=1 sets pre true, and i=0 matches, giving index 0.
        var index = -1
        var pre = false
        for (i in items!!.size-1 downTo 0){
            val current = items!![i] is StickyItem
            if (pre && current){
                index = i
                break
            }
            pre = current
        }
        if (index!=-1){
            items!!.removeAt(index)
            notifyItemRemoved(index)
            selectListener.onTotalChanged(historyVideos?.size?:0)
        }
    }

}
