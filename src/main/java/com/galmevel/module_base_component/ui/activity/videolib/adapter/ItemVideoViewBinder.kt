/*
 * MultiType binder that inflates `item_video` rows for `RspFilterVideo.VideoBean` items. It fills
 * in the thumbnail, title, description and a VIP badge whose text and background depend on the
 * video's flags. Tapping a row wraps the bean in a FilterVodItem and passes it to
 * `LinkVideoMemoryUtil.launchVideoItem` with the application context. `onCreateViewHolder` and
 * `onBindViewHolder` only delegate to `inflateViewHolder` and `bindVideo`, so changes to layout or
 * binding belong in those two methods. The ViewHolder looks up its views once per inflated row,
 * and rebinding reuses them.
 */
package com.galmevel.module_base_component.ui.activity.videolib.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.FilterVodItem
import com.galmevel.module_base_component.data.net.bean.RspFilterVideo
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.facebook.drawee.view.SimpleDraweeView
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource

class ItemVideoViewBinder : ItemViewBinder<RspFilterVideo.VideoBean, ItemVideoViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, itemVideo: RspFilterVideo.VideoBean) {
        bindVideo(holder, itemVideo)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            inflateViewHolder(inflater, parent)

    protected open fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_video, parent, false)
        return ViewHolder(root)
    }

    protected open fun bindVideo(holder: ViewHolder, itemVideo: RspFilterVideo.VideoBean) {
        // A null `thumb_y` is passed as an empty URI instead of null.
        holder.image.setImageURI(itemVideo.thumb_y ?: "")
        holder.textName.setText(itemVideo.title)
        holder.textIntro.setText(itemVideo.description)
        // There are three badge states: not VIP hides the badge, VIP plus `limited_free` shows the
        // limited-time-free text and shape, and VIP alone shows the plain VIP text and shape.
        if (itemVideo.vip_only) {
            holder.iVip.visibility = View.VISIBLE
            if (itemVideo.limited_free) {
                holder.iVip.textResource = R.string.vip_limitedtime_free
                holder.iVip.backgroundResource = R.drawable.shape_vip_free_limit_mark_bottom_radius
            } else {
                holder.iVip.textResource = R.string.vip_url
                holder.iVip.backgroundResource = R.drawable.shape_vip_mark_bottom_radius
            }
        } else {
            holder.iVip.visibility = View.GONE
        }

        // The listener is replaced on every bind, so a recycled row always launches the video it
        // currently shows. The label, the empty string and the fixed category literal are passed
        // unchanged.
        holder.childItem.setOnClickListener {
            LinkVideoMemoryUtil.launchVideoItem(
                    BaseApp.appContext,
                    FilterVodItem(itemVideo),
                    ResourceUtil.getString(R.string.video_libray),
                    "",
                    "电视剧")
        }
    }

    /**
     * The views are found once per inflated row; missing ids yield null here and fail only when
     * they are used in `bindVideo`.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val childItem = itemView.findViewById<View>(R.id.child_item)
        val cardView = itemView.findViewById<RelativeLayout>(R.id.card_view)
        val image = itemView.findViewById<SimpleDraweeView>(R.id.image)
        val iVip = itemView.findViewById<TextView>(R.id.i_vip)
        val adCornerMark = itemView.findViewById<TextView>(R.id.ad_corner_mark)
        val textName = itemView.findViewById<TextView>(R.id.text_name)
        val textIntro = itemView.findViewById<TextView>(R.id.text_intro)
    }
}
