/*
 * Binds a full-page ad item whose view is a FullFillAdView. On each bind the view is sized to the
 * parent dimensions supplied at that moment. Its item clicks go to the inherited listener, and
 * when playback finishes it asks the listener to scroll to the next adapter position. It then
 * loads an ad the same way as the feed ad binder: look up the position by content id, destroy the
 * previous loader, build a FeedAdPresenter and load.
 */
package com.galmevel.module_page.itembinder

import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.galmevel.module_page.AbsPageFragment
import com.galmevel.module_page.R
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.ui.playitemview.FullFillAdView
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.FeedAdPresenter
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.getAdById

/**
 * parentSize holds width in first and height in second; it is called on every bind, so a changed
 * parent size applies the next time a row is bound.
 */
class PageItemFullFillAdBinder(private val parentSize: () -> Pair<Int, Int>) : ClickEventViewBinder<PageItemDataSource.FullFillPageItem, PageItemFullFillAdBinder.ViewHolder>()  {

    class ViewHolder(itemView: FullFillAdView) : ClickEventViewHolder(itemView) {

        private var adLoader: ADLoader? = null
        /**
         * The same object as itemView, but typed as FullFillAdView so its onItemClick and
         * onPlayFinished callbacks can be set.
         */
        var view = itemView

        fun bind(item : PageItemDataSource.FullFillPageItem, size: Pair<Int,Int>) {
            // Each row gets exactly the given size: for example, (1080, 1920) makes the page fill
            // a 1080 by 1920 parent.
            view.layoutParams = RecyclerView.LayoutParams(size.first, size.second)
            view.onItemClick = { feed ->
                itemEventListener?.onItemClick(null, feed, item)
            }
            // adapterPosition is read when playback ends, not at bind time, so a row then at
            // position 3 requests position 4.
            view.onPlayFinished = {
                itemEventListener?.scrollToPosition(adapterPosition + 1)
            }
            configWithFeed(item.feed)
        }

        private fun configWithFeed( bean : PageDetailBean.SectionBean.FeedBean) {
            val root = view.findViewById<ConstraintLayout>(R.id.root)
            val container = view.findViewById<ConstraintLayout>(R.id.container)
            // Without a config provider or config, or with a null contentId, the method returns
            // and keeps the previous loader.
            AbsPageFragment.getAdConfig?.invoke()?.let { abModel ->
                val adPosition = abModel.getAdById(bean.contentId?.toInt() ?: return)
                adLoader?.destroy()
                adLoader = null
                // Requires the row's context to be a FragmentActivity; any other context throws
                // ClassCastException.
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
                adLoader?.load(adPosition)
            }
        }
    }
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(FullFillAdView(parent.context))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: PageItemDataSource.FullFillPageItem
    ) {
        // The parent size is read at this point, once per bind, rather than being stored in the
        // holder.
        holder.bind(item, parentSize.invoke())
    }


}
