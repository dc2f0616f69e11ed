/*
 * Binds banner page items by inflating banner_item_layout into a BannerViewHolder. On each bind it
 * installs the item's click creator and passes on the section's feeds. renderVideoFeed, which
 * BannerHolderCreator uses for live and VOD feeds, fills in the title and image and picks a tag
 * from the feed's permission value.
 */
package com.galmevel.module_page.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.permission

class PageItemBannerBinder : ClickEventViewBinder<PageItemDataSource.BannerItem, BannerViewHolder>() {
    override fun onViewRecycled(holder: BannerViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        val root = inflater.inflate(R.layout.banner_item_layout, parent, false)
        return BannerViewHolder(root)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, item: PageItemDataSource.BannerItem) {
        // bindView runs before update so the creator for this item is set before the feeds reach
        // setPages; a null feed list becomes empty, which takes the zero-or-one branch.
        holder.bindView(item)
        holder.update(item.section.cumulativeContentFeeds ?: arrayListOf())
    }
}

fun PageDetailBean.SectionBean.FeedBean.renderVideoFeed(holder: BannerHolderCreator.ViewHolder) {
    if (!TextUtils.isEmpty(title) && "null" != title) {
        holder.tvName.text = title
    }else {
        holder.tvName.text = null
    }
    holder.ivBannerFeedImage.setImageURI(this.thumbX)
    // A permission value of 1 or 2 shows tvVip, each with its own background; any other value
    // hides it.
    when {
        permission() == 1 -> {
            holder.tvVip.setBackgroundResource(R.drawable.feeds_vip_tag)
            holder.tvVip.visibility = View.VISIBLE
        }
        permission() == 2 -> {
            holder.tvVip.setBackgroundResource(R.drawable.feeds_free_limit)
            holder.tvVip.visibility = View.VISIBLE
        }
        else -> {
            holder.tvVip.visibility = View.GONE
        }
    }
}
