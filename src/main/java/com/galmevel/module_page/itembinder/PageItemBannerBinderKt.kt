package com.galmevel.module_page.itembinder

import android.text.TextUtils
import android.view.View

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.permission

/**
 * Fills title, image and the permission tag for a live or video feed.
 */
fun PageDetailBean.SectionBean.FeedBean.renderVideoFeed(holder: BannerHolderCreator.ViewHolder) {
    // A literal "null" title string counts as no title.
    if (!TextUtils.isEmpty(title) && "null" != title) {
        holder.tvName.text = title
    }else {
        holder.tvName.text = null
    }
    holder.ivBannerFeedImage.setImageURI(this.thumbX)
    when {
        // Permission 1 shows the VIP tag and 2 the free-limit tag. Any other value hides the tag.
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
