/*
 * Binds a full-screen feed row that is sized to match the parent, and some of these rows may also
 * show a native ad. The binder reads the parent size on every bind and passes it to the holder.
 * The holder connects the FullFillFeedView callbacks to the shared item event listener. During
 * bind the holder picks an ad feed and then inflates or hides the ad area to match. The ad itself
 * is loaded only later, when the view reports that it is active. The holder keeps a reference to
 * at most one ad loader, and it destroys the old one before each new load or when the user closes
 * the ad.
 */
package com.galmevel.module_page.itembinder

import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.module_page.AbsPageFragment
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.ui.playitemview.FullFillFeedView
import com.facebook.drawee.view.SimpleDraweeView
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.FeedAdPresenter
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getAdById

/**
 * parentSize is called on every bind, so a change in the parent's size is picked up the next time
 * a row is bound.
 */
class PageItemFullFillFeedBinder(private val parentSize: () -> Pair<Int, Int>) : ClickEventViewBinder<PageItemDataSource.FullFillPageItem, PageItemFullFillFeedBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.FullFillPageItem) {
        holder.bind(item, parentSize())
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(FullFillFeedView(parent.context))
    }

    class ViewHolder(var view: FullFillFeedView) : ClickEventViewHolder(view) {

        /**
         * The stub stays attached to its parent only until its first inflate. After that, adView
         * holds the inflated view, and later binds reuse it.
         */
        var adViewStub: ViewStub? = view.findViewById<ViewStub>(R.id.ad_stub)
        /**
         * This loader belongs to the ad currently shown in this holder. configWithFeed replaces it
         * and userCloseAd clears it.
         */
        private var adLoader: ADLoader? = null
        var adView: View? = null
        /**
         * This field is set on each bind. The whenActive callback reads the field at the moment it
         * fires, so it always uses the latest bind's choice.
         */
        var adFeed: PageDetailBean.SectionBean.FeedBean? = null


        fun bind(item: PageItemDataSource.FullFillPageItem, size: Pair<Int, Int>) {

            // Ad loading and exposure reporting wait until the view becomes active. Any exception
            // here is printed and swallowed, so it stays inside this callback.
            view.whenActive = {
                try {
                    this.loadAdFeed(this.adFeed)
                    itemEventListener?.reportExposure(adapterPosition, item.feed, item)
                    item.resetItemSwitchMode()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Giving the row the parent's full width and height makes each item fill the list.
            view.layoutParams = RecyclerView.LayoutParams(size.first, size.second)

            // Rows at positions 0 to 2 do not show post loading. Rows from position 3 onward do.
            view.showPostLoading = adapterPosition >= 3
            view.mediaPlayerView?.setFromPosition(itemEventListener?.getPageName() to item.section.name)
            view.onItemClick = { feed ->
                itemEventListener?.onItemClick(null, feed, item)
            }
            // When playback finishes, the list moves on to the following row.
            view.onPlayFinished = {
                itemEventListener?.scrollToPosition(adapterPosition + 1)
            }
            // A recommendation is turned into a minimal FeedBean so that it goes through the same
            // click path as a normal feed. Its contentId is converted to Long.
            view.recommendListAdapter?.onItemClick = { recommend ->
                val feed = PageDetailBean.SectionBean.FeedBean(contentType = recommend?.contentType, contentId = recommend?.contentId?.toLong(), title = recommend?.title, contentTitle = recommend?.sourceTitle)
                itemEventListener?.onItemClick(null, feed, item)
            }
            // These steps must run in this order. setAdContainer has to inflate adView before
            // whenActive calls loadAdFeed, because loadAdFeed does nothing while adView is null.
            adFeed = getAdFeed(item)
            setAdContainer(adFeed)
            view.bind(item)

        }

        /**
         * Returns null on Huawei, when the section has no ad feeds, or on rows that are not ad
         * slots. Otherwise it returns one ad, picked by rotating through the list.
         */
        private fun getAdFeed(item: PageItemDataSource.FullFillPageItem): PageDetailBean.SectionBean.FeedBean? = when {
            ADSwitch.isHuawei() -> null
            else -> {
                val adCount = item.section.adFeeds?.size ?: 0
                if (adCount == 0) {
                    null
                } else {
                    val adFeedIndex = adapterPosition % adCount
                    val adFeed = item.section.adFeeds?.get(adFeedIndex)
                    // Only rows where (position + 1) is divisible by 3 get an ad, which means
                    // positions 2, 5, 8 and so on. For example, with 2 ads at position 5, the
                    // index is 1 and 6 % 3 == 0, so adFeeds[1] is returned. At position 4, the
                    // check gives 5 % 3 != 0, so the result is null.
                    when {
                        adFeed == null -> null
                        (adapterPosition + 1) % 3 != 0 -> null // 每隔3个挂一次广告
                        else -> adFeed
                    }
                }
            }
        }

        /**
         * This acts only when there is an ad and the ad view has already been inflated. In that
         * case it shows the ad, hides the next-feed image and starts the load. In every other case
         * it does nothing.
         */
        private fun loadAdFeed(adFeed: PageDetailBean.SectionBean.FeedBean?) = when {
            adFeed == null -> {
            }
            adView != null -> {
                adView!!.visibility = View.VISIBLE
                view.findViewById<SimpleDraweeView>(R.id.next_feed_iv).visibility = View.GONE
                configWithFeed(adView, adFeed)
            }
            else -> {
            }
        }

        /**
         * The next-feed image and the ad view are shown one at a time, never both. Having an ad
         * hides the image, and having no ad hides the ad view.
         */
        private fun setAdContainer(adFeed: PageDetailBean.SectionBean.FeedBean?) = when {
            adFeed != null -> {
                //有广告
                adViewStub?.let { stub ->
                    if (stub.parent != null) {
                        // Inflating detaches the stub, so this branch runs at most once per
                        // holder.
                        adView = stub.inflate()
                        Log.e("FullFillAD", "ad Insflare")
                    }
                    adView?.let {
                        it.visibility = View.VISIBLE
                        view.findViewById<SimpleDraweeView>(R.id.next_feed_iv).visibility = View.GONE
                    }
                }
            }
            else -> {
                view.findViewById<SimpleDraweeView>(R.id.next_feed_iv).visibility = View.VISIBLE
                adView?.visibility = View.GONE
            }
        }
        /**
         * The parameter view is the inflated ad view and hides the holder's view property. root
         * and container are looked up inside it.
         */
        private fun configWithFeed(view: View?, feedBean: PageDetailBean.SectionBean.FeedBean) {
            if (view == null) return
            val root = view.findViewById<ConstraintLayout>(R.id.root)
            val container = view.findViewById<ConstraintLayout>(R.id.container)
            // If there is no config provider or the feed has no contentId, nothing is loaded. The
            // return inside also exits the whole method.
            AbsPageFragment.getAdConfig?.invoke()?.also { adConfig ->
                val contentId = feedBean.contentId ?: return
                val feedAd = adConfig.getAdById(contentId.toInt())
                // The previous loader is destroyed before a new one is created. This way a rebound
                // holder keeps only one live loader.
                this@ViewHolder.adLoader?.apply {
                    this.destroy()
                    this@ViewHolder.adLoader = null
                }
                val factory = ADLoaderFactory
                // The item's context must be a FragmentActivity, or this cast throws.
                val act = itemView.context as FragmentActivity
                val feedPresenter = FeedAdPresenter(act, root, container)
                // The presenter's views are looked up in the whole item view, not only in the ad
                // view.
                feedPresenter.imageView = itemView.findViewById(R.id.posterImageView)
                feedPresenter.titleView = itemView.findViewById(R.id.titleTextView)
                feedPresenter.descView = itemView.findViewById(R.id.subtitleTextView)
                feedPresenter.logoView = itemView.findViewById(R.id.adLogoImageView)
                feedPresenter.adLabel = itemView.findViewById(R.id.adFlag)
                val adLoader = factory.makeFeedLoader(adConfig, itemView.context as FragmentActivity, feedPresenter)
                adLoader.addObserver(object : ADLoaderObserver {
                    override fun loadFailed(loader: ADLoader) {
                    }
                })

                // Clicking either the ignore view or the ad flag closes the ad.
                itemView.findViewById<View>(R.id.ignored)?.setOnClickListener {
                    userCloseAd()
                }
                itemView.findViewById<View>(R.id.adFlag)?.setOnClickListener {
                    userCloseAd()
                }

                adLoader.load(feedAd)
                // The new loader is stored after load is called, so the next configWithFeed or
                // userCloseAd can destroy it.
                this.adLoader = adLoader
            }
        }

        /**
         * adView stays inflated after this call. A later bind that picks an ad makes it visible
         * again through setAdContainer.
         */
        private fun userCloseAd() {
            adLoader?.destroy()
            adLoader = null
            adView?.visibility = View.GONE
        }
    }
}
