/*
 * Feeds an expandable list from the shared AdConfigInstance.adBean: each parent row is one entry
 * of configs, showing its ad name, page and type, and each child row is one entry of that config's
 * ad.unitsOriginal, showing ids, placement, render type, timeout and checked state. Counts fall
 * back to 0 when any link in that chain is null, and the bind methods return early on a mismatched
 * holder or missing data, leaving the row's earlier content.
 */
package com.seltara.ad.debug.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.seltara.ad.R
import com.seltara.ad.debug.ExpandableAdapter
import com.seltara.ad.debug.ExpandableAdapter.ViewHolder
import com.seltara.ad.debug.data.AdConfigInstance

class AdDebugAdapter : ExpandableAdapter<ViewHolder>() {

    override fun createParentHolder(root: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(root.context).inflate(R.layout.item_ad_debug_parent, root, false)
        return ParentHolder(view, this)
    }

    override fun createChildHolder(root: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(root.context).inflate(R.layout.item_ad_debug_child, root, false)
        return ChildHolder(view, this)
    }

    override fun bindParentHolder(holder: ViewHolder, position: Int) {
        val parentHolder = holder as? ParentHolder ?: return
        // Reads the shared data at bind time, so rows show whatever adBean holds when they are
        // bound.
        val bean = AdConfigInstance.adBean?.configs?.get(position) ?: return
        parentHolder.tvName.text = String.format("%s", bean.ad.name)
        parentHolder.tvPage.text = String.format("page:%s         type:%s", bean.page, bean.type)
    }

    override fun bindChildHolder(holder: ViewHolder, groupPosition: Int, childPosition: Int) {
        val childHolder = holder as? ChildHolder ?: return
        val adBean = AdConfigInstance.adBean?.configs?.get(groupPosition)?.ad ?: return
        val bean = adBean.unitsOriginal?.get(childPosition) ?: return
        childHolder.tvName.text = bean.name
        // The %d arguments must be integer types; the %s arguments accept any value, and null
        // prints as "null".
        childHolder.tvOther.text = String.format("id:%d,provider_id:%d,placement_type:%d \nplacement_id:%s,render_type:%s \n超时:%s", bean.id, bean.provider_id, bean.placement_type, bean.placement_id, bean.render_type, bean.request_timeout)
        // Set on every bind so a recycled row does not keep the previous unit's state.
        childHolder.checkBox.isChecked = bean.isChecked
    }

    override fun parentItemCount(): Int {
        return AdConfigInstance.adBean?.configs?.size ?: 0
    }

    override fun childItemCount(groupPosition: Int): Int {
        // Returns 0 for a group whose ad or unit list is null, so that parent shows no children.
        return AdConfigInstance.adBean?.configs?.get(groupPosition)?.ad?.unitsOriginal?.size ?: 0
    }

    inner class ParentHolder(view: View, adapter: AdDebugAdapter) : ViewHolder(view, adapter) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvPage: TextView = itemView.findViewById(R.id.tvPage)

    }

    inner class ChildHolder(view: View, adapter: AdDebugAdapter) : ViewHolder(view, adapter) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val tvOther: TextView = itemView.findViewById(R.id.tvOther)
    }

}
