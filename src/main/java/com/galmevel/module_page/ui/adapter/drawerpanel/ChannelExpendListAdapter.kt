/*
 * Backs an expandable list of channels grouped under string headings, taking its data from a map
 * of heading to channel items. setData splits the map into an ordered heading list and a second
 * map keyed by each heading's position. The group and child callbacks resolve positions through
 * these two structures. Both row kinds reuse their views through tag-stored holders, and a tap on
 * a channel row is handed to onItemClick.
 */
package com.galmevel.module_page.ui.adapter.drawerpanel

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PlayChannelItem
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.textColor

class ChannelExpendListAdapter(val context: Context, val onItemClick: (item: PlayChannelItem) -> Unit) : BaseExpandableListAdapter() {
    private var parentList: MutableList<String> = mutableListOf()
    /**
     * Keys are group positions, so entry i holds the channels under parentList[i].
     */
    private var childList: MutableMap<Int, List<PlayChannelItem>> = mutableMapOf()

    fun setData(data: Map<String, List<PlayChannelItem>>) {
        parentList.clear()
        parentList = data.keys.toMutableList()

        // Map keys and values iterate in the same order, so value index i lines up with heading i.
        // For example, {"News": a, "Sport": b} gives parentList ["News", "Sport"] and childList
        // {0: a, 1: b}.
        childList.clear()
        data.values.forEachIndexed { i, list ->
            childList[i] = list
        }

        notifyDataSetChanged()
    }

    override fun getGroup(groupPosition: Int) = parentList[groupPosition]

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view : View
        val holder: ParentViewHolder
        if (null == convertView) {
            view = View.inflate(context, R.layout.channel_item_classify_parent, null)
            holder = ParentViewHolder()
            holder.textView = view.findViewById(R.id.tvChannelParent)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.tag as ParentViewHolder
        }

        // Recycled header views keep their old background, so both branches must set one.
        if (isExpanded) {
            holder.textView?.setBackgroundResource(R.drawable.channel_classify_parent_bg)
        } else {
            holder.textView?.setBackgroundResource(R.drawable.shape_trans)
        }
        holder.textView!!.setText(parentList[groupPosition])

        return view
    }

    /**
     * Throws if the group position has no entry; entries exist only for groups loaded by setData.
     */
    override fun getChildrenCount(groupPosition: Int) = childList[groupPosition]!!.size

    override fun getChild(groupPosition: Int, childPosition: Int): Any = childList[groupPosition]?.get(childPosition) as PlayChannelItem

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view : View
        val holder: ChildViewHolder
        if (null == convertView) {
            view = View.inflate(context, R.layout.channel_item_switch, null)
            holder = ChildViewHolder(view)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.tag as ChildViewHolder
        }

        holder.bindView(groupPosition, childPosition)
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupCount(): Int {
        return parentList.size
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids are not kept across data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(i: Int): Long {
        return i.toLong()
    }

    inner class ParentViewHolder {
        var textView: TextView? = null

        var border: FrameLayout? = null
    }

    inner class ChildViewHolder internal constructor(val view: View) {
        var title: TextView? = null
        var epgName: TextView? = null
        var channelImage: SimpleDraweeView? = null
        var guideLine: TextView? = null

        init {
            title = view.findViewById(R.id.tv_title)
            epgName = view.findViewById(R.id.tv_sub_title)
            channelImage = view.findViewById(R.id.imageView)
            guideLine = view.findViewById(R.id.guide_line)
        }

        /**
         * Nothing is rebound when the position has no item, so a recycled view keeps its previous
         * content and click listener.
         */
        fun bindView(groupPosition: Int, childPosition: Int) {
            childList[groupPosition]?.get(childPosition)?.let {
                // The listener reads childList again at click time, so it reports the item held at
                // that position when tapped.
                view.setOnClickListener {
                    onItemClick(childList[groupPosition]!![childPosition])
                }

                // Colours are reapplied on every bind so recycled rows always get the same
                // styling.
                title?.textColor = ContextCompat.getColor(context, R.color.argb_ffffff)
                epgName?.textColor = ContextCompat.getColor(context, R.color.argb_666666)

                title?.text = it.channelVideoName
                epgName?.text = it.channelContent

                channelImage?.setImageURI(it.channelIcon)

                // GONE drops the guide line's space, so the current channel's row can differ in
                // layout from the others.
                guideLine?.visibility = if (it.isCurrentPlay) View.VISIBLE else View.GONE
            }

        }

    }
}
