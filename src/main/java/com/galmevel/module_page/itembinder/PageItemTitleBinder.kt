/*
 * Binds a section header: the header title, plus an optional "more" area whose colour and icon
 * depend on whether jumpUrl starts with "api". If it does, the area uses blue text with a 15dp
 * refresh icon; otherwise it uses grey text with a 9dp arrow. Taps on the "more" area go to
 * itemEventListener with a null feed and the title item.
 */
package com.galmevel.module_page.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

class PageItemTitleBinder :
    ClickEventViewBinder<PageItemDataSource.TitleItem, PageItemTitleBinder.ViewHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.page_item_title_layout, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.TitleItem) {
        holder.bindView(item)
    }

    class ViewHolder(view: View) : ClickEventViewHolder(view) {
        private val lyMore: LinearLayout = view.findViewById(R.id.title_more)
        private val tvSubTitle: TextView = view.findViewById(R.id.title_more_subhead)
        private val ivSubImg: ImageView = view.findViewById(R.id.title_more_img)
        val title: TextView = view.findViewById(R.id.title)
        fun bindView(item: PageItemDataSource.TitleItem) {
            itemView.findViewById<TextView>(R.id.title).text = item.headerTitle
            // An empty jumpTitle hides the whole "more" area, but its text, colour and icon are
            // still updated below.
            lyMore.visibility = if (item.jumpTitle.isEmpty()) View.GONE else View.VISIBLE
            tvSubTitle.text = item.jumpTitle
            // The prefix check is case-sensitive, so only a URL that begins exactly with "api"
            // takes the refresh style.
            if (item.jumpUrl.startsWith("api")) {
                tvSubTitle.textColorResource = R.color.argb_np_4b90ff
                ivSubImg.imageResource = R.drawable.icon_feed_refresh
                // dip converts dp to pixels at the screen's density; at density 2.0, for example,
                // 15dp becomes 30px.
                ivSubImg.layoutParams.width = itemView.context.dip(15)
                ivSubImg.layoutParams.height = itemView.context.dip(15)
            } else {
                tvSubTitle.textColorResource = R.color.argb_np_777777
                ivSubImg.imageResource = R.drawable.icon_feed_title_right_arrow
                ivSubImg.layoutParams.width = itemView.context.dip(9)
                ivSubImg.layoutParams.height = itemView.context.dip(9)
            }

            lyMore.setOnClickListener {
                // The feed argument is null because a header carries no feed; callers tell this
                // click apart by the item.
                itemEventListener?.onItemClick(it, null, item)
            }
        }
    }
}
