/*
 * Binds a ChannelRow into a scrolling tips row. bindRow walks the row's items and turns each one
 * into a line of text plus a click listener, then hands both lists to the holder's scrollTips view
 * and starts scrolling with scheduleScroll. The text and the listener for an item are added in the
 * same pass, so the two lists stay aligned position by position. When a listener is invoked, it
 * passes its matching entry of mItems and the row's parentTitle to the listener given to the
 * constructor.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.selnofen.data.entity.PageItem
import com.xubo.scrolltextview.ScrollTextView

import me.drakeet.multitype.ItemViewBinder

/**
 * 通用滚动提示元素
 */
class ChannelRow_ScrollTips_ViewBinder(var listener: ItemClickListener<BaseItem>?) : ItemViewBinder<Any, RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(inflater, parent)
    }


    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.channel_group_scroll_tips, parent, false)
        return ViewHolder(view)
    }


    /**
     * The casts are unchecked, so this binder must only receive ChannelRow items; any other item
     * throws here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindRow(holder as ViewHolder, item as ChannelRow)
    }

    protected fun bindRow(holder: ViewHolder, datas: ChannelRow) {
        var title: String
        val titleList: MutableList<String> = mutableListOf()
        val clickListener: MutableList<ScrollTextView.OnScrollClickListener> = mutableListOf()
        // Exactly one click listener is added per item that adds a text.
        datas.mItems.forEachIndexed { index, it ->
            when (it) {
                is PageItem -> {
                    // A PageItem shows recommend when it has text and falls back to title
                    // otherwise; for example, a null or empty recommend gives title.
                    title = if (it.recommend.isNullOrEmpty()) it.title else it.recommend!!
                    titleList.add(title)
                }
                is VideoItem -> {
                    // A VideoItem prefers a non-empty description over its title.
                    title = if (it.description.isNotEmpty()) it.description else it.title
                    titleList.add(title)
                }
                else -> {
                    // items of other types without a title get no text
                    if (it.title.isEmpty()) return@forEachIndexed
                    titleList.add(it.title)
                }
            }
            val listener = object : ScrollTextView.OnScrollClickListener {
                override fun a() {
                    // index is the position in mItems, not in titleList, so the reported entry
                    // comes from the full item list. adapterPosition is read when the listener
                    // runs, so it gives the row's position at that moment.
                    this@ChannelRow_ScrollTips_ViewBinder.listener?.onClick(holder.adapterPosition, datas.mItems[index], datas.parentTitle)
                }
            }
            // Tapping the switch image hands the click on to scrollTips.
            holder.switchView.setOnClickListener {
                holder.scrollTips.onClick(it!!)
            }
            clickListener.add(listener)
        }
        //添加文本和点击回调
        holder.scrollTips.setTextAndListeners(titleList, clickListener)
        holder.parentTitleView.text = datas.parentTitle
        // The parent title is stored in the view but kept hidden.
        holder.parentTitleView.visibility = View.GONE
        holder.scrollTips.scheduleScroll()
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val scrollTips: com.galmevel.module_base_component.ui.view.textview.ScrollTextView = itemView.findViewById(R.id.vf_tips)
        val parentTitleView: TextView = itemView.findViewById(R.id.tv_parent)
        val switchView: ImageView = itemView.findViewById(R.id.iv_switch)
    }
}
