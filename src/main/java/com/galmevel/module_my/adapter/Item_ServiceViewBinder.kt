/*
 * Binds a ServiceItem as an icon-and-label tile in a MultiType grid. The icon is tinted with the
 * accent color and loaded with Glide from resId, and the label is set from nameId. A click either
 * runs the item's own onClick or, when there is none, records an analytics event for some paths
 * and then navigates to the item's path through ARouter.
 */
package com.galmevel.module_my.adapter

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_my.R
import com.galmevel.module_my.entry.ServiceItem
import com.umeng.analytics.MobclickAgent
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.textResource

class Item_ServiceViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindData(holder as ViewHolder, item as ServiceItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Item_ServiceViewBinder.ViewHolder {
        return Item_ServiceViewBinder.ViewHolder(inflater.inflate(R.layout.item_service_icon, parent, false))
    }

    protected fun bindData(holder: Item_ServiceViewBinder.ViewHolder, item_Service: ServiceItem) {
        // Errors during binding are swallowed here, but the click body runs later, outside this
        // block.
        runCatching {
            val color = ContextCompat.getColor(getContext(holder), R.color.colorAccentCIBN)
            holder.icon.setColorFilter(color)
            Glide.with(getContext(holder)).load(item_Service.resId)
                    .into(holder.icon)
            holder.label.textResource = item_Service.nameId
            holder.container.setOnClickListener(
                    View.OnClickListener {
                     // onClick takes priority over path: when onClick is set, path is ignored and
                     // no event is sent.
                     if(item_Service.onClick!=null){
                            item_Service.onClick?.invoke()
                         return@OnClickListener
                     }
                        // If path is null and there is no onClick, the click does nothing.
                        item_Service.path?.let {
                            // Only the favorite and reservation paths send a MobclickAgent event.
                            // Feedback, settings and any other path go straight to navigation.
                            when(it){
                                "/my/favorite_activity" -> MobclickAgent.onEvent(getContext(holder), "con_myfavorite")
                                "/my/reservation_activity" -> MobclickAgent.onEvent(getContext(holder), "con_myreserve")
                                "/my/feed_back_activity" -> {

                                }
                                "/my/setting_activity" -> {

                                }
                            }
                            // Navigation runs for every non-null path, after any event has been
                            // sent.
                            ARouterUtil.buildPostcard(item_Service.path).navigation()
                        }
                    })
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.ctt)
        val icon: ImageView = itemView.findViewById(R.id.img)
        val label: TextView = itemView.findViewById(R.id.text)
    }
}
