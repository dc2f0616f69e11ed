/*
 * Binds one item of a cooperating station's item list to a row with thumbnail, title and
 * description, and starts video playback when the row is tapped. The station code and name given
 * to the constructor are shared by every row this binder fills and are sent with each launch. The
 * multitype framework calls onCreateViewHolder and then onBindViewHolder, and both hand off to the
 * protected helpers below.
 */
package com.galmevel.module_live.adapter.morestation

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.RspCooperationItemList
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_live.R
import com.facebook.drawee.view.SimpleDraweeView
import me.drakeet.multitype.ItemViewBinder

/**
 * 文件描述：合作台的item
 */
class MoreTvStationDetailViewBinder(private var stationCode: String?,
                                    private var stationName: String?) : ItemViewBinder<RspCooperationItemList.DataBean, MoreTvStationDetailViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            createViewHolder(inflater, parent)


    override fun onBindViewHolder(holder: ViewHolder, item: RspCooperationItemList.DataBean) {
        bindViewHolder(holder, item)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_more_tv_station_detail, parent, false))

    protected fun bindViewHolder(holder: ViewHolder, data: RspCooperationItemList.DataBean) {
        holder.imageView.setImageURI(data.thumb ?: "")
        // Null title and description become empty strings, and every bind writes both fields, so a
        // recycled row never shows the text of an earlier item.
        holder.nameView.text = (data.title ?: "")
        holder.introView.text = (data.description ?: "")
        // The listener captures this bind's data, so rebinding a recycled row replaces the target.
        // The launch gets the application context, a LiveItem built from the item and a fixed
        // source label, and a null station name or code is passed as an empty string.
        holder.childItem.setOnClickListener {
            LinkVideoMemoryUtil.launchVideoItem(BaseApp.appContext, LiveItem(data), "合作媒体", stationName
                    ?: "", stationCode ?: "")
        }
    }

    /**
     * Each view is looked up once when the holder is created and reused on every later bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: SimpleDraweeView = itemView.findViewById(R.id.image)
        val nameView: TextView = itemView.findViewById(R.id.text_name)
        val introView: TextView = itemView.findViewById(R.id.text_intro)
        val childItem: LinearLayout = itemView.findViewById(R.id.child_item)
    }
}
