/*
 * Binds a ChannelRow to a holder whose nested RecyclerView shows the row's mNavList as a grid of
 * icons. onCreateViewHolder inflates the layout and records the inflater's context, and bindRow
 * later uses that context to build the GridLayoutManager, so binding relies on at least one holder
 * having been created first. Each bind builds a fresh MultiTypeAdapter and a fresh
 * Item_NavIcon_ViewBinder, which carries the row's parentTitle plus this binder's pages and
 * reportListener. Any Throwable thrown while binding is swallowed without logging, so the holder
 * keeps whatever state binding had reached.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.NavIconBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 导航图标，网格排列，每行最多 5 个
 */
class ChannelRow_NavIcon_ViewBinder(reportListener: ReportClickListener? = null) : ItemViewBinder<ChannelRow, RecyclerView.ViewHolder>() {
    private var context: Context? = null
    /**
     * Set from outside and copied into each new item binder at bind time, so a change only reaches
     * rows bound afterwards.
     */
    var pages: RspConfig.DataBean.PagesBean? = null;
    var reportListener: ReportClickListener? = reportListener;


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: ChannelRow) {
        bindRow(holder as ViewHolder, data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.channel_nav_rv) as RecyclerView
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        context = inflater.context
        val inflate1 = inflater.inflate(R.layout.channel_group_nav_icon, parent, false)
        return ViewHolder(inflate1)
    }

    protected fun bindRow(holder: ViewHolder, data: ChannelRow) {
        try {
            val mNavList = data.mNavList
            // A null or empty list clears the adapter the recycled holder already had and returns
            // early.
            if (mNavList == null || mNavList.isEmpty()) {
                holder.recyclerView.adapter = null
                return
            }
            val adapter = MultiTypeAdapter()
            val items = Items()
            // The span count is the icon count capped at 5. For example, 8 icons give 5 columns (a
            // row of 5, then a row of 3), and 3 icons give 3 columns.
            val layoutManager = GridLayoutManager(context, if (mNavList.size > 5)  5 else mNavList.size, GridLayoutManager.VERTICAL, false);
            holder.recyclerView.layoutManager = layoutManager
            holder.recyclerView.adapter = adapter

            // A new item binder is made on every bind, so each row's icons get that row's
            // parentTitle.
            val item_navIcon_viewBinder = Item_NavIcon_ViewBinder(reportListener)
            item_navIcon_viewBinder.parentTitle = data.parentTitle
            item_navIcon_viewBinder.pages = pages
            adapter.register(NavIconBean::class.java, item_navIcon_viewBinder)


            // The adapter keeps this same Items instance, so filling it after assignment and then
            // notifying is enough to show the icons.
            adapter.items = items

            items.clear()
            items.addAll(mNavList)
            adapter.notifyDataSetChanged()
        } catch (err: Throwable) {
        }

    }
}
