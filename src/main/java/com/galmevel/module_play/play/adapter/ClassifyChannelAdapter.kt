/*
 * Backs an ExpandableListView whose groups are classify categories and whose children are the
 * entries in childMap under each group's position. Each child row shows a live channel's name,
 * content and icon. A guide line marks the row whose showId matches currentChannel. Rows are
 * recycled through holders kept in the view tag. setCurrentChannel only swaps the stored channel,
 * so visible rows change only when they are bound again.
 */
package com.galmevel.module_play.play.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_play.R

/**
 * groups must be non-null and every group position must map to a non-null list in childMap, or
 * getGroupCount and getChildrenCount throw.
 */
class ClassifyChannelAdapter(private var context: Context?,
                             private var groups: List<ClassifyData>?,
                             private var childMap: Map<Int, List<ClassifyData>?>,
                             private var currentChannel: Channel?) : BaseExpandableListAdapter() {
    override fun getGroup(groupPosition: Int): Any {
        return groups?.get(groupPosition) as ClassifyData
    }



    /**
     * A recycled view reuses its ParentHolder from the tag. A new view is inflated and gets a
     * fresh holder.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val holder: ParentHolder
        if (view == null) {
            view = View.inflate(context, R.layout.item_classify_parent, null)
            holder = ParentHolder()
            holder.textView = view!!.findViewById(R.id.tv_parent)
            view.tag = holder

        } else {
            holder = view.tag as ParentHolder
        }
        // Expanded groups get the outlined background and collapsed ones get none, so both
        // branches are needed to reset recycled views.
        if (isExpanded) {
            holder.textView?.setBackgroundResource(R.drawable.shape_corner5dp_outline1dp_bg669cff)

        } else {
            holder.textView?.setBackgroundResource(R.drawable.shape_nothing)
        }
        holder.textView!!.text=groups!![groupPosition]!!.classifyName
        return view!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return childMap[groupPosition]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return childMap[groupPosition]?.get(childPosition) as ClassifyData
    }

    /**
     * Ids are plain positions, which fits hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val holer: ChildHoler
        if (view == null) {
            view = View.inflate(context, R.layout.item_switch_channel_list, null)
            holer = ChildHoler()
            holer.titleView = view!!.findViewById(R.id.tv_title)
            holer.subTitleView = view.findViewById(R.id.tv_sub_title)
            holer.imageView = view.findViewById(R.id.imageView)
            holer.guideLineView = view.findViewById(R.id.guide_line)
            view.tag = holer
        } else {
            holer = view.tag as ChildHoler
        }
        // Both sides are nullable. When currentChannel is null and the child has no channelLive,
        // null == null is true and the guide line shows.
        if (childMap[groupPosition]?.get(childPosition)?.channelLive?.showId == currentChannel?.showId) {
            holer.guideLineView?.visibility = View.VISIBLE

        } else {
            holer.guideLineView?.visibility = View.INVISIBLE
        }
        // Throws if context is null, as does the Glide call below.
        holer.titleView?.setTextColor(context?.resources!!.getColor(R.color.argb_ffffff))
        holer.subTitleView?.setTextColor(context?.resources!!.getColor(R.color.argb_666666))
        holer.titleView?.setText(childMap[groupPosition]?.get(childPosition)?.channelLive?.videoName)
        holer.subTitleView?.setText(childMap[groupPosition]?.get(childPosition)?.channelLive?.content)
        Glide.with(context!!).load(childMap[groupPosition]?.get(childPosition)?.channelLive?.icon).into(holer.imageView!!)
        return view!!
    }

    /**
     * Returning true lets the list deliver child click events.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupCount(): Int {
        return groups!!.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Caches the group row's text view in the view tag.
     */
    inner class ParentHolder {
        var textView: TextView? = null
    }

    /**
     * Caches the child row's views in the view tag so getChildView skips findViewById on reuse.
     */
    inner class ChildHoler {
        var titleView: TextView? = null
        var subTitleView: TextView? = null
        var imageView: ImageView? = null
        var guideLineView: TextView? = null
    }

    /**
     * The guide line only moves after the rows rebind, for example after the caller calls
     * notifyDataSetChanged.
     */
    fun setCurrentChannel(channel: Channel?) {
        this.currentChannel = channel
    }
}
