/*
 * Shows one VIP privilege as an icon and a title, both taken from the item's product, with the
 * icon loaded through Glide. Each bind first clears the click listener and the title. It then sets
 * the title from the product name, or empty when the product is absent. For one privilege value
 * only, it attaches a click that routes to the video package purchase screen with the product's
 * content_id.
 */
package com.galmevel.module_vip.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean
import com.galmevel.module_vip_page.R
import me.drakeet.multitype.ItemViewBinder

class ItemVipPermissionViewBinder : ItemViewBinder<VipPackageListBean.VipPackageBean.VipContentBean, ItemVipPermissionViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: VipPackageListBean.VipPackageBean.VipContentBean) {
        bindPermission(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_vip_permission, parent, false)
        return ItemVipPermissionViewBinder.ViewHolder(itemView)
    }

    protected fun bindPermission(holder: ViewHolder, vipPermission: VipPackageListBean.VipPackageBean.VipContentBean) {
        // Holders are recycled, so this reset keeps a row that no longer qualifies from inheriting
        // an earlier item's navigation click.
        holder.containerView.setOnClickListener(null)
        holder.titleView.text = ""
        Glide.with(holder.getContext())
                .load(vipPermission.product?.icon)
                .into(holder.iconView)
        holder.titleView.text = vipPermission.product?.name ?: ""
        // Only a non-null product whose privilege equals 65536 becomes clickable; any other value
        // leaves the row without a click action.
        if (vipPermission.product != null && vipPermission.product?.privilege == 65536) {
            holder.containerView.setOnClickListener {
                // The id travels as a String extra under the key packageId.
                ARouterUtil.buildPostcard("/vip/purchase_video_package_activity")
                        .withString("packageId", vipPermission.product?.content_id.toString())
                        .navigation()
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView = itemView.findViewById(R.id.img_vip_permission) as ImageView
        val titleView = itemView.findViewById(R.id.tv_vip_permission) as TextView
        val containerView = itemView.findViewById(R.id.ll_vip_permission) as LinearLayout
    }
}
