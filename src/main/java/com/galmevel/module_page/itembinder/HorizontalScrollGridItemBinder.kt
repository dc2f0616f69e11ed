package com.galmevel.module_page.itembinder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource

/**
 * One page of the horizontally scrolling grid (PageItemHorizontalScrollGridBinder): a (section,
 * feeds) pair shown as a row of up to [PAGE_SIZE] icons, each tap reported as a click on its feed.
 */
class HorizontalScrollGridItemBinder : ClickEventViewBinder<Pair<*, *>, HorizontalScrollGridItemBinder.ViewHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val page = LinearLayout(parent.context)
        page.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        repeat(PAGE_SIZE) {
            page.addView(inflater.inflate(R.layout.page_item_navicon_child_layout, page, false),
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return ViewHolder(page)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Pair<*, *>) {
        val section = item.first as PageDetailBean.SectionBean
        val feeds = (item.second as List<*>).filterIsInstance<PageDetailBean.SectionBean.FeedBean>()
        val page = holder.itemView as ViewGroup
        for (i in 0 until page.childCount) {
            val cell = page.getChildAt(i)
            val feed = feeds.getOrNull(i)
            cell.visibility = if (feed == null) View.INVISIBLE else View.VISIBLE
            feed ?: continue
            cell.findViewById<TextView>(R.id.item_icon_title).text = feed.title
            Glide.with(cell.context).load(feed.thumbX).into(cell.findViewById<ImageView>(R.id.item_icon_image))
            cell.setOnClickListener {
                itemEventListener?.onItemClick(it, feed, PageItemDataSource.HorizontalScrollGridItem(section))
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val PAGE_SIZE = 4
    }
}
