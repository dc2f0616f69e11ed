/*
 * Renders one VIP package row in a multitype RecyclerView list. The holder looks up the container,
 * name, price, saving and gift views once when it is created, and each bind fills them from a
 * VipPackageBean. Clicks pass the row's adapter position to the callback given at construction.
 * The caller owns selection through is_click, and the binder only picks the highlighted background
 * from it on each bind. Any failure while binding is swallowed, so a row may show only the fields
 * set before the error.
 */
package com.galmevel.module_vip.adapter

import android.support.v7.widget.RecyclerView
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.galmevel.module_base_component.data.net.bean.VipPackageListBean
import com.galmevel.module_vip_page.R
import me.drakeet.multitype.ItemViewBinder
import java.text.DecimalFormat

class ItemVipPackageViewBinder(click: (Int) -> Unit) : ItemViewBinder<VipPackageListBean.VipPackageBean, ItemVipPackageViewBinder.ViewHolder>() {

    /**
     * Public and mutable, so the callback passed in at construction can be replaced later; each
     * click calls whatever value it holds at that moment.
     */
    var onItemClick = click

    override fun onBindViewHolder(holder: ViewHolder, item: VipPackageListBean.VipPackageBean) {
        bindPackageView(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_vip_package, parent, false)
        return ItemVipPackageViewBinder.ViewHolder(itemView)
    }

    protected fun bindPackageView(holder: ViewHolder, itemVipPackage: VipPackageListBean.VipPackageBean) {
        try {
            // The listener is set again on every bind and asks for the position at click time, so
            // a recycled holder reports its current row rather than the one it was first bound to.
            holder.packageContainer.setOnClickListener {
                onItemClick(getPosition(holder))
            }
            // Both branches set a background, so a reused holder never keeps the highlight of a
            // previously selected package.
            holder.packageContainer.setBackgroundResource(
                    if (itemVipPackage.is_click) R.drawable.shape_vip_package_select_bg else R.drawable.shape_vip_package_bg)
            holder.nameView.text = itemVipPackage.name
            // Only the "¥ " prefix carries the size span; the appended discount_cash text keeps
            // the view's normal size.
            holder.priceView.text = Spanny("¥ ", RelativeSizeSpan(0.43478f))
                    .append(itemVipPackage.discount_cash)
            holder.giveView.text = itemVipPackage.description
            // The saving is cash_price minus discount_cash, e.g. 30 - 19.9 shows "省 ¥10.10". A
            // null or non-numeric price throws here and leaves the saving blank.
            holder.saveMoneyView.text = ""
            holder.saveMoneyView.text = "省 ¥${(DecimalFormat("###.00").format((itemVipPackage.cash_price!!.toFloat() - itemVipPackage.discount_cash!!.toFloat())))}"
        } catch (ignore: Throwable) {
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packageContainer = itemView.findViewById(R.id.vip_package_ctt) as LinearLayout
        val nameView = itemView.findViewById(R.id.tv_pk_name) as TextView
        val priceView = itemView.findViewById(R.id.tv_pk_money) as TextView
        val saveMoneyView = itemView.findViewById(R.id.tv_pk_save_mooney) as TextView
        val giveView = itemView.findViewById(R.id.tv_pk_give) as TextView
    }

}
