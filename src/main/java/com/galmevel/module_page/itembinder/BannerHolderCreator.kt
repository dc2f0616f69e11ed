/*
 * Builds each page view of a banner carousel from a feed item. createView inflates a fresh item
 * layout and wraps it in ViewHolder to find its children. It then either shows the ad marks, or
 * hides them and fills in the title, image and tag according to the feed type. Only the image gets
 * a click listener, which passes the tapped view and its feed to the onItemClick callback given at
 * construction.
 */
package com.galmevel.module_page.itembinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.isADFeed
import com.galmevel.module_page.bean.isLiveFeed
import com.galmevel.module_page.bean.isPageFeed
import com.galmevel.module_page.bean.isVodFeed
import com.galmevel.module_page.bean.isWebFeed
import com.facebook.drawee.view.SimpleDraweeView
import com.to.aboomy.banner.HolderCreator

class BannerHolderCreator(context: Context,
                          private val onItemClick: (View, PageDetailBean.SectionBean.FeedBean) -> Unit) : HolderCreator {
    /**
     * Created once from the constructor context and reused for every page; the context passed to
     * createView is used only for the fallback ImageView.
     */
    var inflater: LayoutInflater = LayoutInflater.from(context)
    override fun createView(context: Context, index: Int, item: Any?): View {
        // Inflated with no parent, so each call yields a new, detached view and nothing from an
        // earlier page carries over.
        val itemRoot = inflater.inflate(R.layout.layout_banner_item, null, false)
        val viewHolder = ViewHolder(itemRoot)
        when (item) {
            is PageDetailBean.SectionBean.FeedBean -> {
                // Ad feeds only turn on the two ad marks; the title, image and tag keep whatever
                // the layout defines.
                if (item.isADFeed()) {
                    renderAdFeeds(viewHolder)
                } else {
                    renderFeeds(viewHolder, item)
                }
                // The listener is set on the image rather than the root, so only taps on the
                // picture report the feed.
                val findViewById = itemRoot.findViewById<SimpleDraweeView>(R.id.iv_image)
                findViewById.setOnClickListener {
                    onItemClick.invoke(it, item)
                }
                return viewHolder.view
            }
        }
        // Any item that is not a FeedBean, including null, gets an empty ImageView with no click
        // handling.
        return ImageView(context)
    }

    private fun renderFeeds(viewHolder: ViewHolder, item: PageDetailBean.SectionBean.FeedBean) {
        viewHolder.apply {
            adCornerMark.visibility = View.GONE
            adLogo.visibility = View.GONE
        }
        when {
            item.isLiveFeed() || item.isVodFeed() -> {
                //展示容器没有做点击，只负责展示，点击操作交给内部控件做
                item.renderVideoFeed(viewHolder)
            }
            item.isPageFeed() || item.isWebFeed() -> {
                // A title that is empty or the literal text "null" clears the label instead of
                // being shown.
                if (!TextUtils.isEmpty(item.title) && "null" != item.title) {
                    viewHolder.tvName.text = item.title
                } else {
                    viewHolder.tvName.text = null
                }
                viewHolder.ivBannerFeedImage.setImageURI(item.thumbX)
            }
        }
    }

    private fun renderAdFeeds(viewHolder: ViewHolder) {
        viewHolder.apply {
            adCornerMark.visibility = View.VISIBLE
            adLogo.visibility = View.VISIBLE
        }
    }

    /**
     * Each child is looked up once per inflated page; every id must exist in layout_banner_item,
     * or the null from findViewById fails on the non-null property.
     */
    class ViewHolder(val view: View) {
        var adCornerMark: View = view.findViewById(R.id.ad_corner_mark)
        var ivBannerFeedImage: SimpleDraweeView = view.findViewById(R.id.iv_image)
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvVip: View = view.findViewById(R.id.tv_vip)
        var adLogo: View = view.findViewById(R.id.ad_logo)
    }
}
