/*
 * Shows recommendation beans as rows with a thumbnail, title, recommend text and a corner badge
 * for vip_only entries, and turns a row tap into playback. Assigning items swaps the list and
 * redraws every row. Each holder reads the current list at click time through adapterPosition, so
 * a tap acts on what the row shows now. A tap builds a ChannelVod from the bean and closes a
 * hosting ShortPlayerActivity. It then routes to the short player with a ShortVideoData for
 * content type 40 and hands the channel to LinkVideoMemoryUtil for every other type.
 */
package com.galmevel.module_play.play.fragments

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.common.util.inflater
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.net.bean.RspRecommends
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ShortVideoData
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_play.R
import com.galmevel.module_play.play.activities.ShortPlayerActivity
import com.facebook.drawee.view.SimpleDraweeView

class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Null and empty both give zero rows; the setter calls notifyDataSetChanged, so any
     * assignment, even of the same list, redraws all rows.
     */
    var items: List<RspRecommends.DataBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return RecommendHolder(p0.inflater(R.layout.item_vod_recommend))
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }


    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        p0 as RecommendHolder
        // Binding only happens for positions below getItemCount, which is zero while items is
        // null, so a list is present here.
        val bean = items!![p1]
        p0.imageView.setImageURI(bean.thumb_x)
        p0.titleView.text = bean.title
        p0.subTitleView.text = bean.recommend
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without it keep the
        // same layout.
        p0.cornerView.visibility = if (bean.vip_only) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Inner so the click listener reads the adapter's current items rather than a copy taken at
     * creation.
     */
    inner class RecommendHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val size = items!!.size
                    val pos = adapterPosition
                    // adapterPosition is -1 (NO_POSITION) while the row is detached or pending a
                    // data change; this drops such taps and taps past the end of a shrunk list.
                    if (pos < 0 || size <= pos) {
                        return
                    }
                    val channel = ChannelVod()
                    channel.showId = items!![adapterPosition].content_id
                    channel.showName = items!![adapterPosition].title
                    // The same content_id fills both showId and videoId, and title fills both
                    // showName and videoName.
                    channel.videoId = items!![adapterPosition].content_id
                    channel.playType = items!![adapterPosition].content_type
                    channel.videoName = items!![adapterPosition].title
                    // 若当前在短视频播放页，先关闭它
                    (itemView.context as? ShortPlayerActivity)?.apply {
                        // The short player is closed here, before either branch below launches the
                        // next screen.
                        onBack()
                        finish()
                    }
                    // 更换播放源至当前点选项
                    if (channel.playType == 40) {
                        // This branch builds its own ShortVideoData from content_id and
                        // third_content_id; the ChannelVod above is not passed on.
                        val data = ShortVideoData()
                        data.showId = items!![adapterPosition].content_id
                        data.source_id = items!![adapterPosition].third_content_id
                        ARouterUtil.buildPostcard("/play1/player_short_activity")
                            .withSerializable("ShortVideoData", data)
                            .withInt("from", 1)
                            .navigation()
                    } else {
                        // Every other content type goes through LinkVideoMemoryUtil with a fixed
                        // label string.
                        LinkVideoMemoryUtil.launchChannelAtPosition(itemView.context, channel, "猜你喜欢")
                    }
                }
            })
        }

        /**
         * Declared after the init block, but the listener only reads them on click, by which time
         * these lookups have run.
         */
        val imageView = itemView.findViewById<SimpleDraweeView>(R.id.image)
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val subTitleView = itemView.findViewById<TextView>(R.id.sub_title)
        val cornerView = itemView.findViewById<TextView>(R.id.cornerImage)
    }

}
