/*
 * Binds each cooperating station in a list to a card showing its icon and name, and opens the
 * station detail screen through ARouter when the card is tapped. The station id and name go to
 * that screen inside a serializable MenuPageParamBean stored under the key "menu". Creation and
 * binding pass through the protected helpers, which the framework overrides call.
 */
package com.galmevel.module_live.adapter.morestation

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspCooperation
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean
import com.galmevel.module_live.R
import com.facebook.drawee.view.SimpleDraweeView
import me.drakeet.multitype.ItemViewBinder

/**
 * 文件描述：合作媒体列表
 */
class MoreTvStationListViewBinder :
        ItemViewBinder<RspCooperation.DataBean, MoreTvStationListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            createViewHolder(inflater, parent)


    override fun onBindViewHolder(holder: ViewHolder, item: RspCooperation.DataBean) {
        bindViewHolder(holder, item)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_more_tv_station_list, parent, false))

    protected fun bindViewHolder(holder: ViewHolder, moreTvStationList: RspCooperation.DataBean) {
        // The click listener and the content are both set on every bind, so a recycled card always
        // opens the station it currently shows.
        holder.cardLayout.setOnClickListener {
            // The numeric id is turned into a string with toString, so the bean carries it as
            // text; for example, id 12 becomes "12".
            val menuPageParamBean = MenuPageParamBean(moreTvStationList.id.toString(), moreTvStationList.name)
            // This path string must match the route registered for the detail screen, and the
            // receiving screen must read the bean under the same "menu" key.
            ARouterUtil.buildPostcard("/live/more_tv_station_detail_activity")
                    .withSerializable("menu", menuPageParamBean)
                    .navigation()
        }
        holder.iconView.setImageURI(moreTvStationList.icon)
        holder.titleView.text = moreTvStationList.name
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardLayout: ConstraintLayout = itemView.findViewById(R.id.ctt)
        val iconView: SimpleDraweeView = itemView.findViewById(R.id.img_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
    }
}
