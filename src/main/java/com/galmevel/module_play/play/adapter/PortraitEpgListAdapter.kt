/*
 * Shows a programme guide as a list with banner ad rows mixed in between programme rows.
 * setEpgList builds the items as (view type, programme) pairs, type 0 for a programme and 1 for an
 * ad with no programme, and getItemViewType and onCreateViewHolder pick the holder from that type.
 * ViewHolder.bind styles each programme by comparing its times with the clock and with the playing
 * programme held in LiveDataViewModel. AdHolder loads a banner for each ad row and, once an
 * impression is tracked, caches the loader and its layout by position so a rebound row shows the
 * same ad. Its skip button removes that row and re-keys the cache.
 */
package com.galmevel.module_play.play.adapter

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.ResourceUtil
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.play.ReserveManager
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.viewmodel.live.LiveDataViewModel
import com.seltara.ad.common.AdManager
import com.selnofen.sdk.player.PlayerFrom

import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.getEpgBanner
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent

class PortraitEpgListAdapter(private val onItemClickListener: OnItemClickListener, private val liveDataViewModel: LiveDataViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Compared with a zero-based index, so 3 puts the first ad after the fourth programme.
         */
        private const val rowAdInterval = 3
        /**
         * Counts programmes since the last ad; reaching 10 inserts another ad.
         */
        private const val pageAdInterval = 10
    }

    private val viewsByPosition = mutableMapOf<Int, View>()
    /**
     * Loaders and layouts whose ad reached an impression, keyed by item position. Entries are
     * written on impression, read by bindAd, kept alive by recycle, and removed and shifted down
     * by the skip button.
     */
    private val adLayoutsByPosition = mutableMapOf<Int, Pair<ADLoader, ConstraintLayout>>()
    /**
     * Each pair is (view type, programme); ad rows carry null, and their positions are the keys of
     * adLayoutsByPosition.
     */
    private val items: MutableList<Pair<Int, EpgBean?>> = mutableListOf()


    fun getItems(): List<Pair<Int, EpgBean?>> {
        return items
    }

    /**
     * Worked example: 25 programmes give programmes at 0-3, an ad at 4, programmes at 5-14, an ad
     * at 15, programmes at 16-25, an ad at 26 and the last programme at 27. A null or empty list
     * leaves the list empty.
     */
    fun setEpgList(list: List<EpgBean>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            // An ad follows the fourth programme, then every tenth programme after the last ad
            var index = 0
            var countToAdd = 0
            for (epgBean in list) {
                items.add(Pair(0, epgBean))
                // countToAdd is reset after the first ad, so the tenth-programme count starts
                // again from there.
                countToAdd++
                if (index == rowAdInterval) {
                    items.add(Pair(1, null)) // AD
                    countToAdd = 0
                }
                if (countToAdd == pageAdInterval) {
                    items.add(Pair(1, null)) // AD
                    countToAdd = 0
                }
                index++
            }
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 0 gets an ad holder.
        return if (viewType != 0) {
            AdHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feed_banner_ad, parent, false))
        } else {
            val viewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg_list, parent, false))
            viewHolder
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].first
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder of the wrong kind is left unbound rather than throwing.
        if (items[position].first == 0) {
            (holder as? ViewHolder)?.bind(items[position].second)
        } else {
            (holder as? AdHolder)?.bindAd(position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        viewsByPosition.clear()
    }

    /**
     * Only notifies when at least one ad row was actually removed.
     */
    fun removeAds() {
        if (items.any { it.first != 0 }) {
            val newItems = items.filter { it.first == 0 }
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? AdHolder)?.recycle()
    }

    /**
     * Holds one programme row: its time, title and state label.
     */
    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view) {

        private val timeText: TextView = view.findViewById(R.id.time_text)
        private val titleText: TextView = view.findViewById(R.id.title_text)
        private val stateText: TextView = view.findViewById(R.id.state_text)

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This check skips clicks while the row has no adapter position (NO_POSITION
                    // is -1).
                    if (adapterPosition >= 0) {
                        val item = items[adapterPosition]

                        onItemClickListener.onItemClick(this@PortraitEpgListAdapter, stateText, adapterPosition)
                        // Rebinds every row so bind recomputes the reservation text and the
                        // selected row after the listener acts.
                        notifyDataSetChanged()
                    }
                }
            })
        }

        @SuppressLint("SetTextI18n")
        fun bind(epgBean: EpgBean?) {
            val now = System.currentTimeMillis()

            // isSelected is cleared first and then derived again on each bind, so a stale
            // selection never survives a rebind.
            epgBean?.let { epg ->
                epg.isSelected = false

                timeText.text = DateUtils.getHourAndMin(epg.startTimeMills)
                titleText.text = epg.title

                // In this future branch, blocked only greys the title and time, while the state
                // label keeps its reservation styling.
                if (epg.startTimeMills > now) { // 尚未播出
                    if (ReserveManager.isReserved(epg)) {
                        stateText.text ="已预约"
                        stateText.setTextColor(ResourceUtil.getColor(R.color.white))
                        stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_bg_669ccf)
                    } else {
                        stateText.text = "预约"
                        stateText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                        stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg777)
                    }
                    if (!epg.blocked) {
                        titleText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                        timeText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                    } else {
                        titleText.setTextColor(ResourceUtil.getColor(R.color.argb_cccccc))
                        timeText.setTextColor(ResourceUtil.getColor(R.color.argb_cccccc))
                    }
                } else {
                    // Both ends are inclusive, so a programme is live at exactly its start or end
                    // time.
                    if (epg.startTimeMills <= now && epg.endTimeMills >= now) {
                        stateText.text = "直播中"
                        epg.isSelected = true
                        stateText.setTextColor(ResourceUtil.getColor(R.color.colorAccentCIBN))
                        stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg669cff)
                    } else {
                        stateText.text = "回看"

                        // In NORMAL mode the playing live programme is matched by id. Otherwise a
                        // programme is selected when the review start falls in [start, end). For
                        // example, with start 1000 and end 2000, a review start of 2000 selects
                        // the next programme instead.
                        epg.isSelected = if (liveDataViewModel.playerFromLive.value == PlayerFrom.NORMAL) {
                            liveDataViewModel.epgLive.value?.id == epg.id
                        } else {
                            if (liveDataViewModel.reviewLive.value != null) {
                                epg.startTimeMills <= liveDataViewModel.reviewLive.value!!.epg_start_mills && epg.endTimeMills > liveDataViewModel.reviewLive.value!!.epg_start_mills
                            } else {
                                false
                            }
                        }
                        stateText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                        stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg777)
                    }

                    // A selected past or live row gets the accent colour and outline, which
                    // overrides the grey set just above.
                    if (epg.isSelected) {
                        stateText.setTextColor(ResourceUtil.getColor(R.color.colorAccentCIBN))
                        stateText.background = ResourceUtil.getDrawable(R.drawable.shape_corner5dp_outline1dp_bg669cff)
                    }

                    // Blocked wins over selected for text colour: the state label turns grey even
                    // when selected, though its accent background stays.
                    if (!epg.blocked) {
                        if (!epg.isSelected) stateText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                        titleText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                        timeText.setTextColor(ResourceUtil.getColor(R.color.argb_777777))
                    } else {
                        stateText.setTextColor(ResourceUtil.getColor(R.color.argb_cccccc))
                        titleText.setTextColor(ResourceUtil.getColor(R.color.argb_cccccc))
                        timeText.setTextColor(ResourceUtil.getColor(R.color.argb_cccccc))
                    }
                }

            }
        }
    }

    /**
     * Shows one banner ad inside the feedsBannerAdView container. The loader and layout it holds
     * are either created here or taken from adLayoutsByPosition.
     */
    inner class AdHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private var adLoader: ADLoader? = null
        private var adLayout: ConstraintLayout? = null
        private var position: Int? = null

        private val container: ConstraintLayout = itemView.findViewById(R.id.feedsBannerAdView)

        val TAG = "PortraintEpgList"

        /**
         * Wraps AdManager's ad info in ADModelBridge and replaces its groups only when child group
         * configs exist and are not empty.
         */
        private fun buildAdConfig() : ADConfig {
            val adInfo = AdManager.get().adInfo
            val adConfig = ADModelBridge(adInfo)
            val groupConfigs = AdManager.get().mChildAdConfigBean
            if (groupConfigs != null && groupConfigs.isNotEmpty()) {
                adConfig.groups = groupConfigs.map { ADModelBridge.GroupContainer(it) }
            }

            return adConfig
        }

        fun bindAd(position: Int) {
            Log.i(TAG, "ADHolder refresh position: $position")
            this.position = position
            // A cached entry reuses the loader that recycle kept alive, so the same ad shows again
            // without a new load.
            if (adLayoutsByPosition.containsKey(position)) {
                this.adLoader = adLayoutsByPosition[position]?.first
                this.adLayout = adLayoutsByPosition[position]?.second
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                container.addView(adLayout, -1, -2)
            } else if (this.adLoader == null){
                val layout = ConstraintLayout(itemView.context)
                adLayout = layout
                container.addView(adLayout, -1, -2)

                // The container's context must be a FragmentActivity, or this cast throws.
                adLoader = ADLoaderFactory.makeEpgBannerLoader(buildAdConfig(), container.context as FragmentActivity, layout, skipListener = object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // A cached ad can be shown again by another holder, so its row is found
                        // by its layout.
                        val cached = adLayoutsByPosition.entries.firstOrNull { it.value.second === layout }
                        // Without a cache entry, the holder's current adapter position is used.
                        val current = cached?.key ?: adapterPosition
                        if (current == RecyclerView.NO_POSITION) return
                        val loader = cached?.value?.first ?: adLoader
                        loader?.destroy()
                        if (adLoader === loader) adLoader = null
                        // This removes the row at its current position. It destroys the loader,
                        // drops the cache entry so the ad is not reattached, and shifts later keys.
                        adLayoutsByPosition.remove(current)
                        val shifted = adLayoutsByPosition.filterKeys { it > current }
                        shifted.keys.forEach { adLayoutsByPosition.remove(it) }
                        shifted.forEach { (key, value) -> adLayoutsByPosition[key - 1] = value }

                        items.removeAt(current)
                        Log.v(TAG, "remove position, data.len:${items.size}")
                        this@PortraitEpgListAdapter.notifyItemRemoved(current)
                    }
                })

                // The config is built a second time here. When it has no EPG banner, the loader is
                // created but never loaded.
                buildAdConfig().getEpgBanner()?.let {
                    adLoader?.load(it)
                }



                adLoader?.addObserver(object : ADLoaderObserver {
                    override fun willDestroy(loader: ADLoader) {
                        super.willDestroy(loader)
                    }

                    override fun loadFailed(loader: ADLoader) {
                        Log.i(TAG, "loadFailed postion:" + this@AdHolder.position)
                    }

                    override fun trackEvent(loader: ADLoader, event: ADPluginEvent, plugin: ADPlugin) {

                        if (event is ADPluginEvent.Impression) {
                            Log.i(TAG, "位置 ${this@AdHolder.position} 曝光，缓存")
                            // Here position is bindAd's parameter, so the cache key is the
                            // position this ad was bound at. A later impression overwrites the
                            // same key.
                            adLayoutsByPosition[position] = Pair(adLoader!!, adLayout!!)
                        }

                        if (event is ADPluginEvent.RenderFailed) {
                            Log.i(TAG, "位置 ${this@AdHolder.position} 渲染失败")
                        }
                    }
                });
            }
        }

        /**
         * A cached loader is dropped without being destroyed so it can be reattached later; an
         * uncached one is destroyed.
         * The layout must leave this container because a View can have only one parent, and adding
         * it to another container would throw.
         */
        fun recycle() {
            Log.i(TAG, "ADHolder recycle, isExposed: ${adLoader?.currentExposedPlugin != null}, postion:$position")
            if (adLayoutsByPosition.values.none { it.first === adLoader }) adLoader?.destroy()
            adLoader = null
            container.removeView(adLayout)
        }
    }


}
