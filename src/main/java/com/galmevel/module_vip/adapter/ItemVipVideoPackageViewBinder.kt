/*
 * Binds one video from a video package detail response into a row showing a rounded cover image, a
 * title and a description. The holder finds its three views once when it is created. Each bind
 * then loads the thumb_x image through Glide and copies the two text fields.
 */
package com.galmevel.module_vip.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.data.net.bean.RspVideoPackageDetail
import com.galmevel.module_base_component.ui.view.imageview.RoundImageView
import com.galmevel.module_vip_page.R
import me.drakeet.multitype.ItemViewBinder

class ItemVipVideoPackageViewBinder : ItemViewBinder<RspVideoPackageDetail.DataBean.VideosBean, ItemVipVideoPackageViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RspVideoPackageDetail.DataBean.VideosBean) {
        bindVideoPackage(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_vip_video_package, parent, false)
        return ItemVipVideoPackageViewBinder.ViewHolder(itemView)
    }

    protected fun bindVideoPackage(holder: ViewHolder, itemVipVideoPackage: RspVideoPackageDetail.DataBean.VideosBean) {
        // Any exception during binding is swallowed, so a failure leaves the row with whatever
        // fields were set before it, possibly stale values from a recycled holder.
        try {

            Glide.with(holder.getContext())
                    .load(itemVipVideoPackage.thumb_x)
                    .placeholder(R.drawable.loading_remote_image)
                    .into(holder.coverImage)
            holder.titleView.text = itemVipVideoPackage.title
            holder.descriptionView.text = itemVipVideoPackage.description
        } catch (ignore: Throwable) {
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage = itemView.findViewById(R.id.vip_img) as RoundImageView
        val titleView = itemView.findViewById(R.id.vip_tv_name) as TextView
        val descriptionView = itemView.findViewById(R.id.vip_tv_desc) as TextView
    }
}
