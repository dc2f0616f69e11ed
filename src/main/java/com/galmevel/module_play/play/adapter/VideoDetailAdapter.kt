/*
 * Builds the scrolling body of a video detail screen as a RecyclerView with three fixed rows
 * (description, episode strip, recommendation heading) followed by one poster row for each entry
 * in videoItems. Data comes from a VodDataViewModel scoped to the hosting activity: the
 * description row observes its episode LiveData and rebuilds its title, info text and QR
 * visibility on each change, while the channel and episode list are read once when the adapter is
 * built. Taps go out through the optional fragment listener, or, for posters, straight to
 * viewModel.playChannel.
 */
package com.galmevel.module_play.play.adapter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.util.context
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.local.entity.VodInfo
import com.galmevel.module_play.R
import com.galmevel.module_play.play.fragments.VodDetailFragment
import com.galmevel.module_play.play.utils.FavoriteUtil
import com.galmevel.module_play.play.viewmodel.vod.VodDataViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.selnofen.util.qr_maker.QRTaskRx
import com.umeng.analytics.MobclickAgent

class VideoDetailAdapter(activity: FragmentActivity, val listener: VodDetailFragment.OnVodDetailFragmentListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val className = VideoDetailAdapter::class.java.simpleName
    /**
     * Assigning a new list redraws every row, including the three fixed ones, because the poster
     * rows start right after them.
     */
    var videoItems: List<VideoItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Scoped to the activity, so this adapter and the fragments of the same activity share one
     * VodDataViewModel instance.
     */
    private val viewModel: VodDataViewModel = ViewModelProviders.of(activity).get(VodDataViewModel::class.java)
    /**
     * The channel and episode values are read once here, so later changes to those LiveData fields
     * don't reach the episode row or the favorite check unless a new adapter is built.
     */
    private val channelVod: ChannelVod? = viewModel.channel.value
    private val episodes: List<Episode>? = viewModel.episodes.value
    /**
     * A single episode adapter is kept and handed to whichever EpisodeViewHolder gets bound.
     */
    private var episodeAdapter = EpisodeAdapter(activity)

    /**
     * View types come from getItemViewType: 0 is the description, 1 the episode strip, 2 the
     * recommendation heading, and anything else is a poster.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                DescriptionViewHolder(parent.inflater.inflate(R.layout.item_vod_description, parent, false))
            }

            1 -> {
                EpisodeViewHolder(parent.inflater.inflate(R.layout.item_vod_episode, parent, false))
            }

            2 -> {
                TitleViewHolder(parent.inflater.inflate(R.layout.item_vod_simple_title, parent, false))
            }

            else -> {
                PosterViewHolder(parent.inflater.inflate(R.layout.item_vod_recommend, parent, false))
            }
        }
    }

    /**
     * The three fixed rows are always counted, so a null or empty videoItems still yields 3 rows
     * and no posters.
     */
    override fun getItemCount(): Int {
        return (videoItems?.size ?: 0) + 3
    }

    /**
     * Positions 0 to 2 map to their own type, and position 3 and above map to type 3, so position
     * 3 is the first poster (videoItems index 0).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position > 3) {
            3
        } else {
            position
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DescriptionViewHolder -> {
                (holder.itemView.context as? FragmentActivity)?.let {
                    // The holder remembers its observer so that rebinding the same holder swaps
                    // the old one out instead of stacking a second observer on viewModel.episode.
                    holder.episodeObserver?.let { old -> viewModel.episode.removeObserver(old) }
                    val observer = Observer<Episode?> { episode ->
                        holder.shareText.visibility = if ((episode?.sharable) == true) View.VISIBLE else View.GONE
                        // Category 1 shows only the show name. Otherwise, an episode with a
                        // non-null alias shows "showName:episodeTitle", and one without shows only
                        // the show name. A missing channel gives empty text.
                        val videoName: String = if (viewModel.channel.value?.category == 1) {
                            "${viewModel.channel.value?.showName ?: ""}"
                        } else {
                            if (episode?.alias != null) {
                                "${viewModel.channel.value?.showName ?: ""}:${episode?.title}"
                            } else {
                                viewModel.channel.value?.showName ?: ""
                            }
                        }
                        Log.i("Player##VodAdapter", "category :${viewModel.channel.value?.category}, title is :$videoName")
                        holder.titleView.text = videoName
                        // Only the one CMS category string gets the filtered and extended info
                        // list. Every other category, including a missing one, prints the
                        // episode's info entries unchanged.
                        val desText = when (viewModel.channel.value?.categoryInCms ?: "") {
                            "直播回看" -> {
                                // Drops the entries whose titles are in this fixed list. The
                                // result is mutable so the extra time entry can be inserted below.
                                val newInfos = episode?.mVodInfos?.filter {
                                    !arrayListOf("信息流一级标签", "信息流二级标签", "栏目片库类型", "评分").contains(it.title)
                                }?.toMutableList()
                                // The time entry is only added when update_at is non-empty and at
                                // least one info entry survived the filter, so an empty
                                // description stays empty.
                                viewModel.channel.value?.update_at?.let { time ->
                                    if (time.isNotEmpty() && newInfos?.isEmpty() == false) {
                                        VodInfo().apply {
                                            title = "发布时间"
                                            // The 'T' separator becomes a space and the exact
                                            // "+08:00" suffix is removed. A timestamp with any
                                            // other offset keeps its suffix.
                                            value = time.replace("T", " ")
                                                    .replace("+08:00", "")
                                        }.let { newInfo ->
                                            val index = newInfos.indexOfFirst { it.title == "详情" }
                                            // The new entry goes just before the first entry with
                                            // the detail title, or at the end if there is none.
                                            if (index == -1) {
                                                newInfos.add(newInfo)
                                            } else {
                                                newInfos.add(index, newInfo)
                                            }
                                        }
                                    }
                                }
                                buildInfoText(newInfos)
                            }
                            else -> {
                                buildInfoText(episode?.mVodInfos)
                            }
                        }
                        holder.descriptionView.text = desText

                        // News episodes hide the QR image and let the title use up to 4 lines.
                        // Other episodes restore the line limit the layout had when the holder was
                        // created.
                        if (episode?.isNews == true) {
                            holder.qrImage.visibility = View.GONE
                            holder.titleView.maxLines = 4
                        } else {
                            holder.qrImage.visibility = View.VISIBLE
                            holder.titleView.maxLines = holder.defaultTitleMaxLines
                        }
                    }
                    holder.episodeObserver = observer
                    // The activity is the lifecycle owner, so the observer stops when the activity
                    // is destroyed, not when this row scrolls away.
                    viewModel.episode.observe(it, observer)
                }
            }

            is EpisodeViewHolder -> {
                // With zero or one episode the row stays in the list but is squeezed to 1 pixel
                // high, so its position and view type don't shift.
                val count = episodes?.size ?: 0
                if (count <= 1) {
                    holder.itemView.layoutParams.height = 1
                } else {
                    holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    holder.episodeList.adapter = episodeAdapter
                    holder.selectText.setOnClickListener {
                        channelVod?.let { it1 -> listener?.onShowEpisodes(it1) }
                    }
                }
            }

            is TitleViewHolder -> {
                // The heading stays INVISIBLE rather than GONE when there are no recommendations,
                // so it keeps its space.
                if (videoItems.isNullOrEmpty()) {
                    holder.itemView.visibility = View.INVISIBLE
                } else {
                    holder.itemView.visibility = View.VISIBLE
                }
            }

            is PosterViewHolder -> {
                // Position 3 maps to index 0. The last position, size + 2, maps to size - 1.
                videoItems!![position - 3].let {
                    holder.posterImage.setImageURI(it.mImage)
                    holder.titleText.text = it.videoName
                    holder.subTitleText.text = it.description
                    holder.cornerText.visibility = if (it.vipOnly) View.VISIBLE else View.INVISIBLE
                    holder.favoriteCountText.text = ""
                }

            }
        }
    }

    /**
     * Joins entries as "title：value" lines and trims the final newline, so A/1 and B/2 give
     * "A：1\nB：2". A null or empty list gives "".
     */
    private fun buildInfoText(list: List<VodInfo>?): String {
        val sb = StringBuilder()
        if (null != list) {
            for (info in list) {
                sb.append(info.title).append("：").append(info.value).append("\n")
            }
        }
        if (sb.length > 0) {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }

    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val posterImage: SimpleDraweeView = itemView.findViewById(R.id.image)
        val titleText: TextView = itemView.findViewById(R.id.title)
        val subTitleText: TextView = itemView.findViewById(R.id.sub_title)
        val cornerText: TextView = itemView.findViewById(R.id.cornerImage)
        val favoriteCountText: TextView = itemView.findViewById(R.id.fav_sum)

        init {
            itemView.setOnClickListener {
                // Reads the item at the holder's current adapter position, offset by the three
                // fixed rows, when the tap happens rather than when the row was bound.
                with(videoItems!![adapterPosition - 3]) {
                    MobclickAgent.onEvent(this@PosterViewHolder.context, "click_like")
                    // Only the show and video ids and names are copied into the ChannelVod handed
                    // to the view model. The image, description and vipOnly fields are left out.
                    val channelVod = ChannelVod().apply {
                        showId = this@with.showId
                        showName = this@with.showName
                        videoId = this@with.videoId
                        videoName = this@with.videoName
                    }
                    // The second argument is a fixed source label for this recommendation list.
                    viewModel.playChannel(channelVod, "猜你喜欢")
                }
            }
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            val titleView: TextView = itemView.findViewById(R.id.recommendTitle)
            // The heading text is chosen once, when the holder is created. A later change to
            // viewModel.isReady only shows up in a newly created holder.
            if (viewModel.isReady) {
                titleView.text = "往期节目"
            } else {
                titleView.text = "猜你喜欢"
            }
        }
    }

    inner class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.vod_name)
        val descriptionView: TextView = itemView.findViewById(R.id.vod_description)
        private val collectionText: TextView = itemView.findViewById(R.id.collection_text)
        val cacheText: TextView = itemView.findViewById(R.id.cache_text)
        val shareText: TextView = itemView.findViewById(R.id.share_text)
        val qrImage: ImageView = itemView.findViewById(R.id.qr_vod)
        /**
         * Records the line limit set by the layout, so it can be restored after a news episode
         * raises it to 4.
         */
        val defaultTitleMaxLines: Int = titleView.maxLines
        /**
         * Set and read by onBindViewHolder so the previous observer can be removed before a new
         * one is added.
         */
        var episodeObserver: Observer<Episode?>? = null

        init {
            // The collection, cache and share taps all report through onItemClick with position 0.
            // The listener tells them apart by the clicked view.
            collectionText.setOnClickListener { listener?.onItemClick(this@VideoDetailAdapter, it, 0) }
            val onClickListener = View.OnClickListener { listener?.onItemClick(this@VideoDetailAdapter, it, 0) }
            cacheText.setOnClickListener(onClickListener)
            shareText.setOnClickListener(onClickListener)
            titleView.setOnClickListener { listener?.onShowDescription(titleView.text.toString(), descriptionView.text.toString()) }
            descriptionView.setOnClickListener { listener?.onShowDescription(titleView.text.toString(), descriptionView.text.toString()) }

            // The favorite lookup runs on an IO thread and its result marks the collection text as
            // selected in onComplete. It uses the channel read when the adapter was built.
            RxScheduler.runOnIOThread(object : IOTask<Boolean> {
                override fun doOnIOThread(): Boolean {
                    return isFavorite()
                }

                override fun onComplete(o: Boolean) {
                    setCollectionSelected(o)
                }

                override fun onFail(t: Throwable) {
                    super.onFail(t)
                }

                private fun isFavorite(): Boolean {
                    return FavoriteUtil.isFavorite(channelVod as Channel?)
                }

                private fun setCollectionSelected(selected: Boolean) {
                    collectionText.setSelected(selected)
                }
            })
            // The QR code is only loaded when the image has no drawable yet, so one that is
            // already shown isn't reloaded.
            if (qrImage.drawable == null) {
                QRTaskRx().loadQRCodeInto(qrImage, false)
            }
        }
    }

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val episodeList: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val selectText: TextView = itemView.findViewById(R.id.select_episode_text)

        init {
            // The episode strip scrolls horizontally inside this row.
            val manager = LinearLayoutManager(itemView.context)
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            episodeList.setLayoutManager(manager)
        }
    }
}
