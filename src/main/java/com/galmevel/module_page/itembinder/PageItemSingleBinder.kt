/*
 * Binds a feed item into one of two card layouts chosen by its row count: a one-column style with
 * a top title and play icon, or a two-column style with a bottom title, bottom content, a
 * permission badge, an episode overlay and an online count. The binder inflates the card layout
 * and hands every item to the holder's bindView. bindView first clears state left by a reused
 * holder, then applies the style and loads the thumbnail, using the ETag loader for live feeds. It
 * also wires exposure and click callbacks to itemEventListener.
 */
package com.galmevel.module_page.itembinder

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.module_page.R
import com.galmevel.module_page.bean.getContent
import com.galmevel.module_page.bean.getTitle
import com.galmevel.module_page.bean.isLive
import com.galmevel.module_page.bean.isLiveFeed
import com.galmevel.module_page.bean.isVodFeed
import com.galmevel.module_page.bean.permission
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.ui.ActiveAbleView
import com.galmevel.module_page.utils.setImageUrlForETag
import com.facebook.drawee.view.SimpleDraweeView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textResource

class PageItemSingleBinder :
    ClickEventViewBinder<PageItemDataSource.SingleItem, PageItemSingleBinder.ViewHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val root = inflater.inflate(R.layout.page_item_single_layout, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.SingleItem) {
        holder.bindView(item)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    companion object {
        val TAG = "SingleBinder-NewPage"
    }

    /**
     * Looks up the card's child views once at construction, so that each bind reuses these
     * references instead of searching the view tree again.
     */
    class ViewHolder(view: View) : ClickEventViewHolder(view) {
        var imageView: SimpleDraweeView = view.findViewById(R.id.iv_feed_image)
        var topContent: TextView = view.findViewById(R.id.single_top_content)
        var bottomline: View = view.findViewById(R.id.bottom_line)
        var playImage: View = view.findViewById(R.id.playImage)
        var bottomContent: TextView = view.findViewById(R.id.single_bottom_content)
        var bottomTitle: TextView = view.findViewById(R.id.single_bottom_title)
        var groupUserOnline: Group = view.findViewById(R.id.group_user_online)
        var tvEps: TextView = view.findViewById(R.id.tv_eps)
        var ivVip: TextView = view.findViewById(R.id.tv_vip)
        var tvOnlineCount: TextView = view.findViewById(R.id.tv_online_count)
        var root: ConstraintLayout = view.findViewById(R.id.lv_root)

        /**
         * A recycled holder still shows the previous item's badge, online group and texts; the
         * two-column path only sets these under some conditions, so they are cleared here before
         * every bind.
         */
        private fun resetView() {
            groupUserOnline.visibility = View.GONE
            ivVip.visibility = View.GONE
            tvEps.text = ""
            bottomContent.text = ""
            topContent.text = ""
            bottomTitle.text = ""
        }

        /**
         * The two style methods set opposite visibilities on the same five views. If rowNum is
         * neither 1 nor 2, neither method runs, and those views keep whatever visibility the last
         * bind gave them.
         */
        private fun showTwoColumnStyle() {
            bottomContent.visibility = View.VISIBLE
            bottomTitle.visibility = View.VISIBLE
            topContent.visibility = View.GONE
            bottomline.visibility = View.GONE
            playImage.visibility = View.GONE
        }

        private fun showOneColumnStyle() {
            bottomContent.visibility = View.GONE
            bottomTitle.visibility = View.GONE
            topContent.visibility = View.VISIBLE
            bottomline.visibility = View.VISIBLE
            playImage.visibility = View.VISIBLE
        }

        fun bindView(item: PageItemDataSource.SingleItem) {
            // The exposure callback is replaced on every bind, so it always reports the current
            // item. adapterPosition is read when the callback fires, not when it is set. Cards
            // whose root is not an ActiveAbleView report no exposure.
            val view = (itemView as? ActiveAbleView)
            view?.whenViewActive = {
                itemEventListener?.reportExposure(adapterPosition, item.feed, item)
            }
            resetView()
            val feed = item.feed

            if (item.rowNum == 1) {
                showOneColumnStyle()
                itemView.findViewById<TextView>(R.id.single_top_content).text = item.feed.contentTitle
                // Live feeds load the thumbnail through setImageUrlForETag; all other feeds pass
                // thumbX to setImageURI.
                if (item.feed.isLive()) {
                    imageView.setImageUrlForETag(item.feed.thumbX)
                } else
                    imageView.setImageURI(item.feed.thumbX)
                topContent.text = item.feed.contentTitle
            } else if (item.rowNum == 2) {
                showTwoColumnStyle()
                if (item.feed.isLive()) {
                    imageView.setImageUrlForETag(item.feed.thumbX)
                } else
                    imageView.setImageURI(item.feed.thumbX)
                // The badge applies only to VOD or live feeds: permission 1 shows the VIP tag, 2
                // shows the free-limit tag, and any other value hides it. For other feed types the
                // badge stays hidden, as resetView left it.
                if (feed.isVodFeed() || feed.isLiveFeed()) {
                    ivVip.visibility = when (feed.permission()) {
                        1 -> {
                            ivVip.textResource = R.string.feed_vip_tag
                            ivVip.backgroundResource = R.drawable.feeds_vip_tag
                            View.VISIBLE
                        }
                        2 -> {
                            ivVip.textResource = R.string.feed_free_limit
                            ivVip.backgroundResource = R.drawable.feeds_free_limit
                            View.VISIBLE
                        }
                        else -> {
                            View.GONE
                        }
                    }
                }
                if (feed.isVodFeed())
                    // A null overlay becomes an empty string, so no episode text from the previous
                    // item remains.
                    tvEps.text = feed.overlay ?: ""
                // The online group appears only for a live feed with a non-empty count. Otherwise
                // it stays hidden from resetView.
                if (feed.isLiveFeed() && !feed.onlineCount.isNullOrEmpty()) {
                    groupUserOnline.visibility = View.VISIBLE
                    tvOnlineCount.text = feed.onlineCount
                }
                // The title and content lines are hidden one by one when null or empty, which
                // overrides the VISIBLE set by showTwoColumnStyle; a feed with only a title shows
                // a single line.
                bottomTitle.visibility = if (!feed.getTitle().isNullOrEmpty()) {
                    bottomTitle.text = feed.getTitle()
                    View.VISIBLE
                } else View.GONE
                bottomContent.visibility = if (!feed.getContent().isNullOrEmpty()) {
                    bottomContent.text = feed.getContent()
                    View.VISIBLE
                } else
                    View.GONE
            }


            // Only the image is clickable, not the whole card. The listener is set again on each
            // bind so that it captures the current item.
            imageView!!.setOnClickListener {
                itemEventListener?.onItemClick(it, item.feed, item)
            }
        }
    }
}
