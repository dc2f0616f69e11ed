/*
 * Binds a single feed ad row. On each bind it looks up the ad position for the item's content id
 * in the config returned by AbsPageFragment.getAdConfig. It then destroys the holder's previous
 * loader, builds a FeedAdPresenter over the row's poster, title, subtitle, logo and flag views,
 * and starts loading. Tapping either the ignore button or the ad flag asks the inherited item
 * listener to remove the item.
 */
package com.galmevel.module_page.itembinder

import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_page.AbsPageFragment
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageItemDataSource
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.FeedAdPresenter
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getAdById

open class PageItemFeedAdBinder : ClickEventViewBinder<PageItemDataSource.SingleItem, PageItemFeedAdBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : ClickEventViewHolder(itemView) {

        /**
         * Kept per holder so that rebinding a recycled row destroys the loader from its previous
         * bind before a new one is made.
         */
        private var adLoader: ADLoader? = null

        fun configWithFeed(item : PageItemDataSource.SingleItem) {
            val root = itemView.findViewById<ConstraintLayout>(R.id.root)
            val container = itemView.findViewById<ConstraintLayout>(R.id.container)
            // When no config provider is set, or it returns null, nothing here runs, and the row
            // keeps its old loader and views.
            AbsPageFragment.getAdConfig?.invoke()?.let { abModel ->
                val adPosition = abModel.getAdById(item.feed.contentId?.toInt() ?: return)
                adLoader?.destroy()
                adLoader = null
                // The cast requires the row's context to be a FragmentActivity; any other context
                // throws ClassCastException.
                val act = itemView.context as FragmentActivity
                val presenter = FeedAdPresenter(act, root, container).apply {
                    imageView = itemView.findViewById(R.id.posterImageView)
                    titleView = itemView.findViewById(R.id.titleTextView)
                    descView = itemView.findViewById(R.id.subtitleTextView)
                    logoView = itemView.findViewById(R.id.adLogoImageView)
                    adLabel = itemView.findViewById<TextView>(R.id.adFlag)
                }
                adLoader = ADLoaderFactory.makeFeedLoader(abModel, act, presenter).apply {
                    addObserver(object : ADLoaderObserver{
                        override fun loadFailed(loader: ADLoader) {
                        }
                    })
                }
                //广告忽略
                itemView.findViewById<View>(R.id.ignored)?.setOnClickListener { itemEventListener?.onRemoveItem(item) }
                itemView.findViewById<View>(R.id.adFlag)?.setOnClickListener { itemEventListener?.onRemoveItem(item) }

                // Loading starts only after the presenter, observer and removal listeners are in
                // place.
                adLoader?.load(adPosition)
            }
        }
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.page_item_feed_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PageItemDataSource.SingleItem) {
        holder.configWithFeed(item)
    }
}
