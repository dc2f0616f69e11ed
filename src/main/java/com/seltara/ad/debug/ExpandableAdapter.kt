package com.seltara.ad.debug

import android.view.View

/**
 * The ad debug list's two-level adapter: the served SwipeRecyclerView ExpandableAdapter, with view
 * types of its own, since the served defaults (1 and 2) are the values it reserves and refuses.
 */
abstract class ExpandableAdapter<VH : ExpandableAdapter.ViewHolder> : com.yanzhenjie.recyclerview.ExpandableAdapter<VH>() {

    override fun parentItemViewType(parentPosition: Int) = 3

    override fun childItemViewType(parentPosition: Int, childPosition: Int) = 4

    abstract class ViewHolder(itemView: View, adapter: ExpandableAdapter<*>) :
        com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder(itemView, adapter)
}
