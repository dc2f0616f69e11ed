/*
 * Builds a mixed list of channel rows and banner ad slots from ClassifyData and binds each kind
 * with its own holder. Channel rows show a LiveItem and mark the one whose showId matches the
 * current channel, and clicks report the channel's index in the source list. Each ad slot creates
 * an ADLoader rendering into its own ConstraintLayout. A loader that reports an impression is
 * cached by adapter position so a later bind of that position reattaches it. The ad's close action
 * destroys the loader and removes that slot from items, shifting later rows up.
 */
package com.galmevel.module_play.play.adapter

import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.common.util.toResColor
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.ClassifyData
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.seltara.ad.common.AdManager
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.getStreamBanner
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

/**
 * channel is the currently playing channel and only affects the marker in bind; updateChannel
 * replaces it but does not refresh rows already bound.
 */
class PortraitChannelAdapter(private val itemClickListener: OnItemClickListener? = null, var channel: Channel?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Key is the adapter position the ad slot had when bound; value is the loader with the layout
     * it renders into.
     */
    private val adLoaderCache = mutableMapOf<Int, Pair<ADLoader, ConstraintLayout>>()

    companion object {
        private const val ROW_AD_INTERVAL = 2
        private const val BLOCK_AD_SIZE = 8
    }

    // An ad slot follows the third channel, then one after every eight further channels
    fun updateItems(list: List<ClassifyData>?){
        // The whole list is rebuilt, so rows removed earlier by an ad close come back on the next
        // update.
        items.clear()
        var blockCount = 0
        // A null or empty list both leave items empty, and notifyDataSetChanged still runs.
        list?.takeIf { it.isNotEmpty() }?.forEachIndexed { index, classifyData ->
            items += ChannelWrapper(0, classifyData, index)
            // Counts channel rows since the last ad slot; the first ad resets it so later blocks
            // are counted from there.
            blockCount++
            if (index == ROW_AD_INTERVAL) {
                items += ChannelWrapper(1, null, -1)
                blockCount = 0
            }
            // Trace with 20 channels: ads follow indices 2, 10 and 18, giving 23 rows; index 19
            // ends the list with blockCount 1 and no trailing ad.
            if (blockCount == BLOCK_AD_SIZE) {
                items += ChannelWrapper(1, null, -1)
                blockCount = 0
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 0 gets an ad holder, matching the 1 used for ad slots in
        // updateItems.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_switch_channel_list, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_banner_ad, parent, false)
            AdHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder as? ViewHolder)?.bind(items[position].data?.channelLive)
        } else {
            (holder as AdHolder).bindAd(position)
        }
    }
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    fun updateChannel(channel: Channel?) {
        this.channel = channel
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        viewCache.clear()
    }
    /**
     * Adapter positions index straight into this list, which updateItems rebuilds and the ad close
     * listener shrinks.
     */
    private var items: MutableList<ChannelWrapper> = mutableListOf()
    /**
     * Detaching the ad layout here leaves the shared container empty before the holder is bound to
     * another slot.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? AdHolder)?.recycle()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val subtitleView: TextView = view.findViewById(R.id.tv_sub_title)
        private var guideLine: TextView? = view.findViewById(R.id.guide_line)
        init {
            titleView.setTextColor(R.color.argb_222222.toResColor())
            view.setOnClickListener { clickedView ->
                val position = adapterPosition
                val count = this@PortraitChannelAdapter.itemCount
                // The reported position is the channel's index in the list given to updateItems,
                // not the adapter position: with an ad after the third channel, adapter position 4
                // reports 3.
                if (position in 0 until count && items[position].viewType == 0) {
                    itemClickListener?.onItemClick(this@PortraitChannelAdapter, clickedView, items[position].position)
                }
            }
        }

        fun bind(item: LiveItem?) {
            // When both showIds are null they compare equal and the marker shows.
            if (item?.showId == channel?.showId) {
                guideLine?.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the marker's space so row layout does not shift between selected
                // and other rows.
                guideLine?.visibility = View.INVISIBLE
            }
            with(item) {
                // A null item leaves empty texts and passes a null icon to Glide, which then shows
                // the default background.
                titleView.text = this?.videoName
                subtitleView.text = this?.content
                Glide.with(itemView.context)
                    .load(this?.icon).placeholder(R.drawable.channel_shortcut_default_bg)
                    .error(R.drawable.channel_shortcut_default_bg).into(imageView)
            }
        }
    }

    inner class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val container = itemView.findViewById<ConstraintLayout>(R.id.feedsBannerAdView)
        val tag = "PortraitChannelAdapter"
        private var adLoader: ADLoader? = null
        private var adContainer: ConstraintLayout? = null
        private var position: Int? = null
        /**
         * Only the holder's reference and view attachment are dropped; the loader is not destroyed
         * here, and a loader cached after an impression stays in adLoaderCache.
         */
        fun recycle() {
            Log.i(tag, "ADHolder recycle, isExposed: ${adLoader?.currentExposedPlugin != null }, postion:"+position)
            adLoader=null
            container.removeView(adContainer)
        }

        /**
         * Each call builds a new ADModelBridge from AdManager's current ad info, attaching group
         * containers only when the child config list is non-empty.
         */
        private fun createAdConfig(): ADConfig {
            var ad = AdManager.get().getAdInfo()
            var model = ADModelBridge(ad)
            val bean = AdManager.get().mChildAdConfigBean
            var groups: MutableList<ADModelBridge.GroupContainer>? = null
            if (bean != null && bean.isNotEmpty()) {
                groups = mutableListOf()
                for (child in bean) {
                    groups.add(ADModelBridge.GroupContainer(child))
                }
                model.groups = groups
            }
            return model
        }
        fun bindAd(position: Int) {
            Log.i(tag, "ADHolder refresh position: $position")
            this.position = position
            // On a cache hit the stored loader and layout are reattached and no new ad is
            // requested.
            if (adLoaderCache.contains(position)) {
                adLoader = adLoaderCache[position]?.first
                adContainer = adLoaderCache[position]?.second
                container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return
            }
            // A non-null loader here means the holder was rebound without being recycled, and no
            // second loader is created.
            if (adLoader == null) {
                // The row is looked up again on close: rows above it may have been removed since.
                val row = items[position]
                adContainer = ConstraintLayout(itemView.context)
                container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adLoader = ADLoaderFactory.makeEpgBannerLoader(createAdConfig(),
                    container.context as FragmentActivity,
                    adContainer!!, "", View.OnClickListener {
                        adLoader?.destroy()
                        adLoader = null
                        adLoaderCache.remove(position)
                        val at = items.indexOf(row)
                        // at is -1 when updateItems has replaced items since binding, and then no
                        // row is removed.
                        if (at >= 0) {
                            items.removeAt(at)
                            Log.v(tag, "remove position, data.len:"+items.size)
                            notifyItemRemoved(at)
                        }
                    })
                // A second config is built to pick the stream banner group; if it has none, the
                // loader is created but never loaded.
                val groupContainer = createAdConfig().getStreamBanner()
                groupContainer?.let {
                    adLoader?.load(it)
                }
                adLoader?.addObserver(object : ADLoaderObserver {
                    // The holder may be recycled or rebound before the impression arrives.
                    private val shownIn = adContainer!!
                    override fun willDestroy(loader: ADLoader) {
                        super.willDestroy(loader)
                    }
                    // A failed load is only logged, and the empty layout stays in the slot.
                    override fun loadFailed(loader: ADLoader) {
                        Log.i(tag, "loadFailed postion:" + this@AdHolder.position)
                    }

                    override fun trackEvent(loader: ADLoader, event: ADPluginEvent, plugin: ADPlugin) {
                        // Only an impression puts the loader in the cache, under the position
                        // captured when bindAd ran.
                        if (event is ADPluginEvent.Impression) {
                            Log.i(tag, "" + this@AdHolder.position +"")
                            // Shown ads are kept so a rebind of this position reuses them
                            adLoaderCache.put(position, Pair(loader, shownIn))
                        }
                        // Render failures are logged and leave the slot and cache unchanged.
                        if (event is ADPluginEvent.RenderFailed) {
                            Log.i(tag, "" + this@AdHolder.position +"")
                        }
                    }
                })
            }
        }
    }

}

/**
 * A row of the portrait channel list: viewType 0 is the channel group at position in the data,
 * 1 an ad slot (no data, position -1).
 */
class ChannelWrapper(val viewType: Int, val data: ClassifyData?, val position: Int)
