/*
 * Drives one inline live player for a RecyclerView row of channels: the binder reuses a single
 * root view, shows a horizontal channel selector when the row holds more than one item, and plays
 * the selected LiveItem. Playing a channel zips a stream-detail request with an EPG request,
 * builds a ChannelEntity, asks P2PModule for a playable URL and checks the EPG entry at the
 * current P2P position. It then either loads a preroll ad or starts the SurfacePlayerView. Network
 * failures fall back to a cached EPG, and player errors re-fetch the URL up to maxRetryCount times
 * before an error state is shown. A one-second timer counts playing time, follows EPG changes,
 * stops blocked programmes and schedules inset ads, while host-fragment callbacks, attach/detach
 * and scroll state decide whether the player may run at all.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.galmevel.common.init.ad.ADSwitch
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.ActivityStackUtil
import com.galmevel.common.util.DateUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.getContext
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.analysis_and_report.PlayerErrorReason
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspLiveDetail
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.data.request.Request
import com.galmevel.module_base_component.play.P2pSDKWrapper
import com.galmevel.module_base_component.ui.fragment.pagefragment.ItemClickListener
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.ChannelLiveCacheManager
import com.galmevel.module_base_component.util.getAdjustedCurrentTime
import com.kennyc.view.MultiStateView
import com.seltara.ad.common.AdManager
import com.norleria.sdk.P2PModule
import com.selnofen.sdk.base.types.ChannelInfo
import com.selnofen.sdk.player.SurfacePlayerView
import com.selnofen.sdk.player.players.PlayerInterface
import com.selnofen.sdk.player.players.PlayerType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject
import selnofen.adloader.ADLoaderFactory.ADLoaderFactory
import selnofen.adloader.ADPresenter.InsetPresenterListener
import selnofen.adloader.ADPresenter.PlayerInsetPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenter
import selnofen.adloader.ADPresenter.PreloadingPresenterListener
import selnofen.adloader.loader.ADLoader
import selnofen.adloader.loader.ADLoaderObserver
import selnofen.adloader.model.ADConfig
import selnofen.adloader.model.getHomePageInsetAD
import selnofen.adloader.model.getHomePagePreLoadingAD
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.ADPluginEvent
import selnofen.adloader.utils.removeFromParent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * All playback state lives in binder fields rather than in the ViewHolder, so one binder instance
 * serves one channel row; the suppliers are read at each decision point, so the host can change
 * visibility, page name or ad permission without rebinding.
 */
class ChannelRow_LivePlayer_ViewBinder(
    var itemClickListener: ItemClickListener<LiveItem>,
    val holderVisibleSupplier: () -> Boolean,
    val pageNameSupplier: () -> String,
    val adEnableSupplier: () -> Boolean,
    private val listener: ChannelRow_LivePlayer_ViewBinder_Listener,
    var reportClickListener: ReportClickListener? = null
) : ItemViewBinder<ChannelRow, ChannelRow_LivePlayer_ViewBinder.ViewHolder>() {
    /**
     * Recomputed on every access, so the tag follows the page name the supplier returns at that
     * moment.
     */
    internal val logTag: String
        get() = "ChannelRow_LivePlayer_ViewBinder-" + pageNameSupplier()
    /**
     * Once this list is non-empty, bindViewHolder returns early, so the row takes its data only
     * once until reset() empties it.
     */
    var items: List<BaseItem> = listOf<BaseItem>()
    private var currentIndex: Int = -1
    /**
     * Last URL handed to playUrl; resetPreloadingAd plays it after the preroll ends, and tryReplay
     * uses a non-null value to reload the current item instead of re-selecting a channel.
     */
    private var pendingUrl: String? = null
    /**
     * Seconds of counted playing time after which the progress timer loads an inset ad; 0 disables
     * the check, loadPreloadingAd sets 8 and resetInsetAd moves it 30 minutes past the time
     * already played.
     */
    var nextShowInsetTime: Long = 0

    var dataReady = false;

    /**
     * A tap in the selector reports the stop of the running session before switching, so the new
     * channel starts a fresh report with zeroed counters.
     */
    private val sectionAdapter: LiveSectionAdapter = LiveSectionAdapter {
        Log.i(logTag, "点几了第$it 个")
        selectIndex(it)
        this.reportStopPlay()
        playChannelAtIndex(it, false)
    };

    /**
     * Clearing items lets the next bind read the row again, and clearing pendingUrl makes
     * tryReplay re-select the channel instead of reloading a stale one.
     */
    fun reset() {
        items = listOf()
        pendingUrl = null
        dataReady = false
    }

    /**
     * Pairs the SDK ChannelInfo with the EPG list and the flags copied from the stream detail;
     * instances are built only by buildChannelEntity.
     */
    class ChannelEntity(val info: ChannelInfo) {
        var epgList: List<EpgBean> = listOf()
        var urlBean: RspLiveDetail.DataBean.ProviderPlayUrlsBean.UrlsBean? = null
        var userLevel: Int = 0
        var isHighContent: Boolean = false
        var isNoAd: Boolean = false

        /**
         * The P2P position is in seconds and EPG bounds are in milliseconds, so position 3600 is
         * looked up as 3,600,000.
         */
        val currentEpg: EpgBean?
            get() {
                val position = (P2PModule.getInstance().position)
                return findEpgAt(position * 1000)
            }

        /**
         * Linear scan with inclusive bounds; the first match wins, so an instant equal to one
         * programme's end and the next one's start returns the entry listed first, and an empty
         * list gives null.
         */
        fun findEpgAt(duration: Long): EpgBean? {
            for (epg in epgList) {
                if (epg.startTimeMills <= duration && epg.endTimeMills >= duration) {
                    return epg
                }
            }
            return null
        }
    }

    /**
     * The subclasses carry no data; showError maps each to a user message and a report reason, and
     * anything else falls to the unknown branch.
     */
    open class RowError : Throwable() {
        class ParseData : RowError()
        class NetWorkError : RowError()
        class EpgBlocked : RowError()
        class EpgIsEmpty : RowError()
        class FetchP2pUrlFailed : RowError()
        class PlayerError : RowError()
    }

    /**
     * Created lazily once and added to the state view; later binds and playUrl reuse it.
     */
    private var playerView: SurfacePlayerView? = null
    private var stateView: MultiStateView? = null
    private var loadingView: LottieAnimationView? = null
    private var adContainer: ViewGroup? = null
    private var isAttached: Boolean = false
    private var scrollState: Int = 0
    /**
     * Set in onPrepared and cleared in pausePlay; startPlay only starts the media player while it
     * is true.
     */
    private var isPlayerPrepared: Boolean = false
    private val isPlaying: Boolean
        get() {
            // A live preroll loader counts as playing, so attach and tryReplay do not start the
            // stream underneath a running ad.
            if (preloadingAdLoader != null) {
                Log.i(logTag, "isPlay loader is not null")
                return true
            }
            Log.i(logTag, "mMediaPlayer is Playing :" + playerView?.mMediaPlayer?.isPlaying())
            return playerView?.mMediaPlayer?.isPlaying() ?: false
        }
    private val isScrolling: Boolean
        get() {
            return scrollState != RecyclerView.SCROLL_STATE_IDLE
        }

    private var currentHolder: ViewHolder? = null
    /**
     * Set to null while switching channels, so report building and EPG checks see no channel until
     * the new detail arrives.
     */
    private var currentChannel: ChannelEntity? = null
    /**
     * The EPG entry last announced to the listener, refreshed in onPrepared and on each progress
     * tick.
     */
    var currentEpg: EpgBean? = null
        private set

    /**
     * Clearing with null notifies nothing; the listener only hears about channels that were
     * actually built.
     */
    private fun bindChannel(k: ChannelEntity?) {
        currentChannel = k
        currentChannel?.let {
            listener.onPlayUrlChanged(it.info.showId, it.info.showName)
        }
    }

    /**
     * Changes are detected by start time only: a new entry with the same start is stored silently,
     * and a change to null is stored without a callback.
     */
    fun updateEpg(l: EpgBean?) {
        if (currentEpg?.start != l?.start) {
            Log.i(
                logTag,
                "epg changed, oldEpg: ${currentEpg?.title}, newEpg: ${l?.title}"
            )
            l?.let {
                listener.onEpgSelected(it)
            }
        }
        currentEpg = l
    }

    /**
     * The adapter's selectedIndex is what sectionIndex reads back, so this keeps the highlighted
     * cell and the played channel in step.
     */
    private fun selectIndex(n: Int) {
        currentIndex = n
        sectionAdapter.selectedIndex = n
    }

    private val sectionIndex: Int
        get() = sectionAdapter.selectedIndex

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRow) {
        bindViewHolder(holder, item)
    }


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChannelRow_LivePlayer_ViewBinder.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        handleViewAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        handleViewDetached(holder)
    }

    /**
     * -1 when no holder has been bound yet.
     */
    val currentPosition: Int
        get() = currentHolder?.layoutPosition ?: -1

    /**
     * P2P position converted from seconds to milliseconds, the unit findEpgAt compares against.
     */
    val currentP2pTimeMills: Long
        get() = P2PModule.getInstance().position * 1000


    /**
     * The Lottie view is looked up inside the MultiStateView, so it belongs to one of that view's
     * state layouts.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stateView: MultiStateView =
            itemView.findViewById(R.id.msv) as MultiStateView
        val lottieView: LottieAnimationView = stateView.findViewById(R.id.lottie)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val buttonView: TextView = itemView.findViewById(R.id.button)
        fun setErrorMessage(errorMsg: String) {
            buttonView.text = errorMsg
        }
    }

    /**
     * Every holder wraps the same inflated rootView; on reuse the view is first detached from its
     * old parent, because a View can have only one parent and adding it again would throw.
     */
    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        Log.i(logTag, "onCreateViewHolder items.count: ${items.count()}")
        val view = this.rootView
        if (view == null) {
            rootView = inflater.inflate(
                R.layout.channel_group_play_live_item,
                parent,
                false
            )
        } else {
            view.removeFromParent(false)
        }
        return ViewHolder(rootView!!)
    }

    /**
     * Playback is not started here; it begins later through attach or visibility callbacks that
     * end in tryReplay.
     */
    protected fun bindViewHolder(holder: ViewHolder, head: ChannelRow) {
        Log.i(logTag, "onBindViewHolder  head:${head} ")
        // Rebinding an already-loaded row is a no-op, so scrolling the row back in does not
        // restart the stream.
        if (!items.isNullOrEmpty()) {
            return
        }
        Log.i(
            logTag,
            "onBindViewHolder  isHostFramentIsVisibale: ${holderVisibleSupplier.invoke()} isPlay:$isPlaying player:${playerView} "
        )
        items = head.mItems
        this.currentHolder = holder
        // Keeps the holder, which owns the player surface, out of the recycle pool.
        holder.setIsRecyclable(false)
        // Any exception thrown while wiring the views is swallowed, leaving the row partly set up.
        kotlin.runCatching {
            if (head.mItems.size >= 0) {
                if (null == playerView) {
                    playerView = SurfacePlayerView(holder.getContext()).apply {
                        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                        (holder.stateView as MultiStateView).addView(this)
                    }
                }


                stateView = holder.stateView as MultiStateView
                loadingView = holder.lottieView
                Log.i(logTag, "adContainer: ${adContainer} , parent: ${adContainer?.parent}")

                // A new FrameLayout is added on every successful bind; being added after the
                // player view, it sits above the video for ads.
                adContainer = FrameLayout(holder.getContext()).also {
                    stateView!!.addView(it, matchParent, matchParent)
                }

                Log.i(logTag, "numperrow: ${head.mNum_per_row}")

                // With a single item no selector adapter is installed.
                if (items.size > 1) {
                    holder.recyclerView.layoutManager =
                        LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false)
                    holder.recyclerView.adapter = sectionAdapter
                    holder.recyclerView.isNestedScrollingEnabled = false
                    sectionAdapter.items = items
                }
                // Tapping the error layout retries the channel that is currently selected.
                holder.stateView.getView(MultiStateView.VIEW_STATE_ERROR)?.onClick {
                    playChannelAtIndex(sectionIndex, false)
                }
                // Taps are ignored while loading or in error, so only a playing channel opens its
                // detail.
                holder.stateView.setOnClickListener {
                    if (holder.stateView.viewState != MultiStateView.VIEW_STATE_CONTENT) {
                        logMessage("当前不是content，skip")
                        return@setOnClickListener
                    }
                    val item = if (sectionIndex in items.indices) {
                        items[sectionIndex] as? LiveItem
                    } else null
                    item?.let {
                        reportClickListener?.reportItemClick(it, "直播频道点击");
                        ChannelClickListener(holder, this, head, holder).onClick(holder.stateView)
                    }
                }
                //刚进来的时候
                val targetIndex = if (sectionIndex in items.indices) {
                    sectionIndex
                } else {
                    0
                }
                // Keeps a previous selection that is still in range, otherwise falls back to the
                // first channel.
                selectIndex(targetIndex)
            }
        }
    }

    /**
     * Null when the selection is out of range or the item is not a LiveItem.
     */
    internal val currentLiveItem: LiveItem?
        get() {
            return if (sectionIndex in items.indices) {
                items[sectionIndex] as? LiveItem
            } else {
                null
            }
        }

    /**
     * Built afresh from AdManager on every call, so each ad load sees the current ad info.
     */
    private fun buildAdConfig(): ADConfig {
        val adInfo = AdManager.get().getAdInfo()
        return ADModelBridge(adInfo)
    }

    private var preloadingAdLoader: ADLoader? = null
    private var insetAdLoader: ADLoader? = null

    /**
     * Ads of the previous channel are destroyed and the state view shows loading before the new
     * data is requested; a non-LiveItem at the index leaves the row in loading.
     */
    private fun playChannelAtIndex(i: Int, z: Boolean) {
        if (ActivityStackUtil.isBackground) {
            Log.i(logTag, "playChannelAtIndex app 在后台运行 ，skip")
            return
        }
        val topActivityName = ActivityStackUtil.lastActivity.toString()
        Log.i(logTag, "playChannelAtIndex topActivityName: $topActivityName")
        if (isScrolling) {
            Log.i(logTag, "playChannelAtIndex recycleview is scrolling，skip")
        }
        if (i < 0 || i >= items.size) {
            Log.i(logTag, "playChannelAtIndex error index:${i}，skip")
            return
        }

        preloadingAdLoader?.destroy()
        preloadingAdLoader = null
        insetAdLoader?.destroy()
        insetAdLoader = null

        stateView?.setViewState(MultiStateView.VIEW_STATE_LOADING)

        val item = items[i]
        if (item is LiveItem) {
            reportClickListener?.reportItemClick(item, "直播频道板块切换");
            // Stopping the player and clearing channel and pendingUrl first keeps a late preroll
            // callback from playing the previous channel's URL.
            this.pausePlay()
            bindChannel(null)
            this.pendingUrl = null
            loadDataToPlay(item, z)
        }
    }

    /**
     * Unlike playChannelAtIndex, this neither pauses nor destroys ad loaders; it only reloads data
     * for the selected item.
     */
    internal fun playCurrentItem(z: Boolean) {
        val item = items[sectionIndex]
        (item as? LiveItem)?.let {
            loadDataToPlay(it, z)
        }
    }

    /**
     * Holds the cache-fallback subscription; a new fallback disposes the previous one.
     */
    var progressDisposable: Disposable? = null

    /**
     * The original error c is re-emitted when no cached EPG exists or the cached detail yields no
     * playable URL, so callers still see why the live request failed.
     */
    private fun loadFromCacheToPlay(b: LiveItem, z: Boolean, c: Throwable) {
        progressDisposable?.dispose()
        progressDisposable = Observable.just(Unit)
            .flatMap({
                val cached =
                    ChannelLiveCacheManager.findCachedEpg(b.showId)
                if (null != cached) {
                    val k = buildChannelEntity(cached.first)?.apply {
                        epgList = cached.second
                    }
                    k?.let {
                        bindChannel(it)
                        Log.i(logTag, "loadDataFromCacheToPlay use epg cache")
                        // A cache hit still needs a fresh P2P URL; only the detail and EPG come
                        // from the cache.
                        fetchP2pPlayUrl(it.info)
                    } ?: Observable.error<Pair<String, Long>>(c)
                } else {
                    Observable.error<Pair<String, Long>>(c)
                }
            }).subscribe(
                CachePlayConsumer(this, z), CacheErrorConsumer(this)
            )
    }

    /**
     * Disposed by pausePlay and by the next load, so a late response cannot start a channel the
     * user already left.
     */
    var loadDisposable: Disposable? = null

    private fun loadDataToPlay(b: LiveItem, c: Boolean) {

        Log.i(logTag, "loadDataToPlay")
        loadDisposable?.dispose()
        // zip emits only when both requests succeed; a failure in either, after retryRequest's
        // retries, sends the error straight to the cache fallback.
        loadDisposable = Observable
            .zip(
                this.fetchStreamByChannelId(b.showId),
                this.fetchEpgList(b.showId),
                BiFunction<RspLiveDetail.DataBean, List<EpgBean>, Pair<RspLiveDetail.DataBean, List<EpgBean>>> { data, epgList ->
                    Pair(data, epgList)
                }
            )
            .flatMap { pair ->
                val k = buildChannelEntity(pair.first)?.apply {
                    epgList = pair.second
                }
                bindChannel(k)
                k?.let {
                    // The cache is written only when a playable entity could be built, so the
                    // fallback never stores a detail without URLs.
                    ChannelLiveCacheManager.saveEpg(b.showId, Pair(pair.first, pair.second.toMutableList()))
                    fetchP2pPlayUrl(it.info)
                } ?: Observable.error<Pair<String, Long>>(RowError.ParseData())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                playFromPairConsumer(c),
                Consumer { error ->
                    Log.i(logTag, "playChannelAtIndex error:${error}")
                    loadFromCacheToPlay(b, c, error)
                }
            )
    }


    private fun playFromPairConsumer(c: Boolean): Consumer<Pair<String, Long>> {
        return Consumer { data ->
            val url = data.first
            Log.i(logTag, "loadDataToPlay success url:$url")
            checkEpgAndPlay(data, c)
        }
    }


    private fun playWithResultConsumer(z: Boolean): Consumer<Pair<String, Long>> {
        return Consumer { result -> checkEpgAndPlay(result, z) }
    }

    /**
     * The EPG entry is taken at the current P2P position; no entry shows EpgIsEmpty and a blocked
     * one shows EpgBlocked, and the second value of the pair is not used.
     */
    internal fun checkEpgAndPlay(result: Pair<String, Long>, z: Boolean) {
        val currentEpg = currentChannel?.currentEpg
        if (currentEpg == null) {
            showError(RowError.EpgIsEmpty())
        } else {
            if (currentEpg.blocked) {
                showError(RowError.EpgBlocked())
            } else {
                playUrl(result.first, z)
            }
        }
    }

    /**
     * URLs of all providers are flattened into one list; an empty list yields null, which
     * loadDataToPlay turns into ParseData.
     */
    private fun buildChannelEntity(b: RspLiveDetail.DataBean): ChannelEntity? {
        val outer = b.provider_play_urls
        val inter = outer?.flatMap { it.urls ?: emptyList() } ?: emptyList()
        return if (inter.isEmpty()) {
            null
        } else {
            // The first URL whose provider_id is not 7 is taken as the stream.
            val u = inter.first { it.provider_id != 7 }
            Log.i(logTag, "name:${u.name}, provider: ${u.provider_id}")
            val url = PlayerType.getURL(u.url ?: "") ?: ""
            val ci = ChannelInfo()
            ci.isP2p = u.url_proto //是否是p2p
            ci.newP2pUrl = url
            ci.videoUrl = url

            ci.showId = b.id
            ci.showName = b.title
            val k = ChannelEntity(ci)
            k.urlBean = u
            k.userLevel = b.black_status
            k.isHighContent = b.in_cr_level
            k.isNoAd = b.no_ad

            k
        }
    }


    /**
     * When the host is hidden nothing is stored, so pendingUrl keeps its earlier value and a later
     * tryReplay reloads through the normal path.
     */
    private fun playUrl(s: String, z: Boolean) {
        if (!holderVisibleSupplier.invoke()) {
            Log.i(logTag, "play hostFragment is not visible，skip")
            return
        }
        if (null == playerView) {
            playerView = SurfacePlayerView(BaseApp.appContext).apply {
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                stateView?.addView(this)
            }
        }
        Log.i(logTag, "play player?.mSurfaceView:${playerView?.mSurfaceView}")
        this.pendingUrl = s
        // The preroll check is skipped only when the caller passes z and isHidden is false, which
        // needs an ad impression since the last onFragmentHide; every other path goes through
        // loadPreloadingAd.
        if (z && !isHidden) {
            launchPlayer(s)
        } else {
            //首先检查是否放前贴片广告
            val hasAd = loadPreloadingAd()
            // A true result means the preroll owns the screen; resetPreloadingAd launches
            // pendingUrl when the ad finishes, is skipped or fails.
            if (hasAd) {
                ///播放贴片广告后，pendingUrl会再次播放

            } else {
                //直接播放
                launchPlayer(s)
            }
        }
    }

    /**
     * Prefers the show name from the channel detail and falls back to the list item's title, then
     * to an empty string.
     */
    val displayName: String
        get() {
            val n = currentChannel?.info?.showName ?: ""
            return if (n.length > 0) {
                n
            } else {
                currentLiveItem?.title ?: ""
            }
        }

    /**
     * Starts true, becomes false on a preroll impression and true again in onFragmentHide.
     */
    var isHidden: Boolean = true
    private fun loadPreloadingAd(): Boolean {

        // Set before any early return, so the first inset ad is due after 8 seconds of counted
        // playing time even when no preroll is shown.
        nextShowInsetTime = 8

        Log.i(
            logTag,
            "loadingPreloadingAd context: ${adContainer!!.context} nextShowInsetTime: $nextShowInsetTime"
        )

        if (UserInstance.isVip()) {
            Log.i(logTag, "loadingPreloadingAd vip用户跳过广告")
            return false
        }

        if (!adEnableSupplier.invoke()) {
            return false
        }

        if (currentChannel?.isNoAd == true) {
            return false
        }

        // 是否为第一次启动
        Log.i(
            logTag,
            "loadingPreloadingAd isFirstLaunch: ${SharedPreferencesUtil.isFristLaunch()}"
        )

        // On first launch, prerolls stay off for a grace period: with a disable length of 60 the
        // threshold is 60,000 ms, so a launch 45,000 ms ago returns false.
        if (SharedPreferencesUtil.isFristLaunch()) {
            val runningTime = System.currentTimeMillis() - SharedPreferencesUtil.getLaunchtime()
            val thresold = BaseCommonModel.getDisableLoadingAdLength() * 1000
            Log.i(logTag, "loadPreAd runningDuration: $runningTime thresold:${thresold}")
            if (runningTime < BaseCommonModel.getDisableLoadingAdLength() * 1000) {
                return false
            }
        }
        val adData = buildAdConfig().getHomePagePreLoadingAD()

        // The inset ad may have shrunk the container, so the preroll resets it to full size with
        // no margins.
        adData?.let { data ->
            (adContainer?.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.width = FrameLayout.LayoutParams.MATCH_PARENT
                it.height = FrameLayout.LayoutParams.MATCH_PARENT
                it.setMargins(0, 0, 0, 0)
                preloadingAdLoader = ADLoaderFactory.makePlayerloadingLoader(
                    buildAdConfig(), adContainer!!.context as FragmentActivity,
                    PreloadingPresenter(object : PreloadingPresenterListener {
                        override fun preloadingPlayFinish(presenter: PreloadingPresenter) {
                            preloadingAdLoader?.loadFinished = true
                            preloadingAdLoader?.markEndTime()
                            resetPreloadingAd()
                        }

                        override fun preloadingAdSkipButtonAction() {
                            preloadingAdLoader?.destroy()
                            preloadingAdLoader = null
                            resetPreloadingAd()
                        }

                    }, adContainer!!, true)
                )
                // Returning false lets playUrl start the stream directly.
                if (preloadingAdLoader == null) {
                    return false
                }
                preloadingAdLoader?.addObserver(object : ADLoaderObserver {
                    override fun loadFailed(loader: ADLoader) {
                        resetPreloadingAd()
                    }

                    override fun trackEvent(
                        loader: ADLoader,
                        event: ADPluginEvent,
                        plugin: ADPlugin
                    ) {
                        when (event) {
                            is ADPluginEvent.Impression -> {
                                // An impression is what lets a later playUrl with z skip the
                                // preroll.
                                isHidden = false
                            }
                            else -> {}
                        }
                    }

                    // Reports how long the ad took to show and how long it ran, using the plugin
                    // that was on screen when the loader was torn down.
                    override fun willDestroy(loader: ADLoader) {
                        val plugin = loader.currentExposedPlugin
                        plugin?.let {
                            DataRangerHelper.reportPlayAd(
                                it.isSilent(), "前贴片", pageNameSupplier.invoke(),
                                loader.loadToExposureSeconds, loader.exposureToEndSeconds,
                                loader.loadFinished, loader.clicked
                            )
                        }
                    }
                })
                // A true return means launching waits for one of the listener or observer
                // callbacks that call resetPreloadingAd.
                preloadingAdLoader!!.load(data)
                return true
            }
        }
        return false
    }

    /**
     * Destroys any earlier inset loader before sizing the container for a new one; a missing
     * layoutParams makes it return false without loading.
     */
    private fun loadInsetAd(): Boolean {
        if (ADSwitch.isHuawei) {
            return false
        }

        if (UserInstance.isVip()) {
            Log.i(logTag, "loadingPreloadingAd vip用户跳过广告")
            return false
        }

        if (!adEnableSupplier.invoke()) {
            return false
        }

        if (currentChannel?.isNoAd == true) {
            return false
        }

        Log.i(logTag, "loadInsetAd nextShowInsetTime: $nextShowInsetTime")

        insetAdLoader?.destroy()
        insetAdLoader = null

        // Sizes are taken from the measured state view: 70% of each side, centred by 15% margins,
        // so 1000×560 gives a 700×392 ad with 150 and 84 px margins.
        val stateView = stateView
        (adContainer?.layoutParams)?.let {
            if (null != stateView) {
                it.width = (stateView.measuredWidth * 0.7).toInt()
            }
        }
            ?: return false
        (adContainer?.layoutParams)?.let {
            if (null != stateView) {
                it.height = (stateView.measuredHeight * 0.7).toInt()
            }
        }
            ?: return false

        return (adContainer?.layoutParams as? FrameLayout.LayoutParams)?.let {
            if (null != stateView) {
                val hmargin = (stateView.measuredWidth * 0.15).toInt()
                val vmargin = (stateView.measuredHeight * 0.15).toInt()
                it.setMargins(hmargin, vmargin, hmargin, vmargin)
                insetAdLoader = ADLoaderFactory.makePlayerInterstitialLoader(
                    buildAdConfig(), adContainer!!.context as FragmentActivity,
                    object : InsetPresenterListener {
                        override fun insetPlayFinish(presenter: PlayerInsetPresenter) {
                            resetInsetAd()
                        }
                    }, adContainer!!
                )

                insetAdLoader?.addObserver(object : ADLoaderObserver {
                    override fun loadFailed(loader: ADLoader) {
                        resetInsetAd()
                    }
                })

                val data = buildAdConfig().getHomePageInsetAD()

                // With no inset data the reset runs at once, which schedules the next attempt
                // instead of leaving the timer disabled.
                if (null != data) {
                    insetAdLoader?.load(data)
                } else {
                    resetInsetAd()
                }
                true
            } else {
                false
            }
        }
            ?: let {
                false
            }

    }

    /**
     * 前贴片结束、跳过或加载失败后调用，随后播放待播放地址
     */
    private fun resetPreloadingAd() {
        preloadingAdLoader?.destroy()
        preloadingAdLoader = null
        pendingUrl?.let {
            launchPlayer(it)
        }
    }

    /**
     * Pushes the next inset 30 minutes past the counted playing time: 600,000 ms played gives 600
     * + 1800 = 2400 s, which the timer reaches at 2,400,000 ms; with no playing time it is
     * Long.MAX_VALUE.
     */
    private fun resetInsetAd() {
        insetAdLoader?.destroy()
        insetAdLoader = null
        this.nextShowInsetTime =
            if (this.playingDuration > 0) ((playingDuration / 1000) + 30 * 60) else Long.MAX_VALUE
        Log.i(logTag, "insetADComplete nextShowInsetTime:$nextShowInsetTime")
    }


    /**
     * Anything that is neither ParseData nor FetchP2pUrlFailed is shown as a network error.
     */
    private val logAndShowErrorConsumer: Consumer<Throwable>
        get() = Consumer { error ->
            Log.i(logTag, "loadDataToPlay error:${error}")
            when (error) {
                is RowError.ParseData -> {
                    showError(RowError.ParseData())
                }
                is RowError.FetchP2pUrlFailed -> {
                    showError(RowError.FetchP2pUrlFailed())
                }
                else -> {
                    showError(RowError.NetWorkError())
                }
            }
        }

    /**
     * Only switches the view state and reports; the player and timers are left as they are.
     */
    internal fun showError(e: RowError) {
        stateView?.setViewState(MultiStateView.VIEW_STATE_ERROR);
        val msg = when (e) {
            is RowError.ParseData -> {
                "数据解析失败，请重试！"
            }
            is RowError.NetWorkError -> {
                "获取播放数据失败，请重试!"
            }
            is RowError.EpgBlocked -> {
                "因版权问题，该频道目前无法播放，请您切换其他频道!"
            }
            is RowError.EpgIsEmpty -> {
                "节目单获取失败，请重试!"
            }
            is RowError.FetchP2pUrlFailed -> {
                "获取播放地址失败，请稍后重试！"
            }
            is RowError.PlayerError -> {
                "播放器错误，请重试!"
            }
            else -> "未知错误";
        }

        val errorReason = when (e) {
            is RowError.ParseData -> {
                PlayerErrorReason.FetchDataFailed
            }
            is RowError.NetWorkError -> {
                PlayerErrorReason.FetchDataFailed
            }
            is RowError.EpgBlocked -> {
                PlayerErrorReason.EpgIsBlocked
            }
            is RowError.EpgIsEmpty -> {
                PlayerErrorReason.EpgNotExist
            }
            is RowError.FetchP2pUrlFailed -> {
                PlayerErrorReason.FetchP2pUrlFailed
            }
            is RowError.PlayerError -> {
                PlayerErrorReason.MediaPlayerError
            }
            else -> {
                PlayerErrorReason.Unknow;
            }
        };
        val channelName = this.displayName
        // Uses the last announced EPG entry, so an error before the first onPrepared reports an
        // empty programme name.
        val epgName = currentEpg?.title ?: ""
        DataRangerHelper
            .reportPlayErrorWithChannel("auto_play", channelName, epgName, errorReason);
        currentHolder?.setErrorMessage(msg)
    }

    /**
     * The media player is reset before play, and the listener is installed after play on the media
     * player the view then holds.
     */
    private fun launchPlayer(s: String) {
        if (!canLaunchPlayer()) {
            Log.i(logTag, "launchPlayer cann't launc player")
            return
        }
        Log.i(logTag, "launchPlayer url:$s")

        this@ChannelRow_LivePlayer_ViewBinder.playerView?.mMediaPlayer?.reset()
        this@ChannelRow_LivePlayer_ViewBinder.playerView?.play(s, "", "", true, 0)
        this@ChannelRow_LivePlayer_ViewBinder
            .playerView
            ?.mMediaPlayer
            ?.setLinstener(object : PlayerListener() {

                override fun onPrepared(player: PlayerInterface) {
                    super.onPrepared(player)
                    Log.i(logTag, "onPrepared")
                    stateView?.setViewState(MultiStateView.VIEW_STATE_CONTENT)
                    // Clearing retryCount here means only errors without a successful prepare in
                    // between count towards the limit.
                    isPlayerPrepared = true
                    retryCount = 0
                    updateEpg(currentChannel?.currentEpg)
                    Log.i("DataRangerEvent", "onPrepared startPlayTime: $startPlayTime ")
                    // startPlayTime stays non-zero until reportStopPlay, so replays within one
                    // session do not report a second start.
                    if (startPlayTime == 0L) {
                        reportAutoPlayStart()
                    }
                    startPlay()
                }

                override fun onError(player: PlayerInterface, what: Int, extra: Int): Boolean {
                    Log.i(logTag, "onError what:$what extra:$extra")
                    dealWithPlayError()
                    return super.onError(player, what, extra)
                }

                override fun onStarted() {
                    super.onStarted()
                    Log.i(logTag, "onStarted")
                }

                override fun onBufferingUpdate(player: PlayerInterface, percent: Int) {
                    super.onBufferingUpdate(player, percent)
                    Log.i(logTag, "onBufferringUpdate pecent:$percent")
                }
            })
    }

    /**
     * retryCount counts attempts since the last successful prepare; dealWithPlayError compares it
     * with maxRetryCount.
     */
    var maxRetryCount = 3
    var retryCount: Int = 0

    /**
     * A non-zero startPlayTime means a start was reported and no stop yet; playingDuration is in
     * milliseconds and grows only in the progress timer.
     */
    private var startPlayTime: Long = 0
    private var playingDuration: Long = 0


    /**
     * Stops the progress timer first so a failing stream does not keep counting time.
     */
    private fun dealWithPlayError() {
        /// 自动重试
        Log.i(logTag, "dealWithPlayError retryCount: $retryCount")
        retryDisposable?.dispose()
        retryDisposable = null
        // With the limit of 3, the first three errors retry and the fourth shows PlayerError and
        // resets the counter for the next attempt.
        if (retryCount < maxRetryCount) {
            if (currentChannel?.info != null) {
                replayDisposable?.dispose()
                this.replayDisposable = this.fetchP2pPlayUrl(currentChannel!!.info)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { url ->
                            Log.i(
                                logTag,
                                "dealWithPlayError fetchP2pPlayUrl success: $url"
                            );
                            // Passing false routes the retry through the preroll check again.
                            playUrl(
                                url.first,
                                false
                            )
                        },
                        { error ->
                            logMessage("live play error fetch p2p play url error: ${error}")
                            // A failed URL fetch restarts the P2P SDK and counts as another error,
                            // so fetch failures also use up the retry limit.
                            kotlin.runCatching {
                                P2pSDKWrapper
                                    .restartP2PSDK(BaseApp.appContext);
                            }
                                .onFailure { it.printStackTrace() }
                            dealWithPlayError()
                        }
                    )
            } else {
                // Without channel info the whole channel is reloaded from the network.
                playChannelAtIndex(sectionIndex, false)
            }
            retryCount += 1
        } else {
            retryCount = 0
            showError(RowError.PlayerError())
        }
    }

    /**
     * retryDisposable holds the progress timer interval, and replayDisposable holds the retry URL
     * fetch; both are disposed in pausePlay.
     */
    var retryDisposable: Disposable? = null
    var replayDisposable: Disposable? = null

    /**
     * Ticks once a second on the main thread; a tick counts only when the player does not report
     * stopped and an EPG entry covers the current P2P position.
     */
    private fun startProgressTimer() {
        retryDisposable?.dispose()
        retryDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val position = P2PModule.getInstance().position
                logMessage("player isPlaying(${playerView?.mMediaPlayer?.isPlaying()}) nextShowInsetTime:$nextShowInsetTime")

                //不是正在播放状态的时候
                if (playerView?.mMediaPlayer?.isPlaying() == false) {
                    // A null player or media player does not return here, because only an explicit
                    // false stops the tick.
                    return@subscribe
                }

                currentChannel?.let { channel ->
                    channel.findEpgAt(position * 1000)?.let { epg ->
                        if (epg.blocked) {
                            pausePlay()
                            showError(RowError.EpgBlocked())
                            return@subscribe
                        }
                        playingDuration += 1000
                        updateEpg(epg)
                        //AD 广告
                        if (nextShowInsetTime > 0 && playingDuration >= nextShowInsetTime * 1000) {
                            // nextShowInsetTime is zeroed right after, so only one inset loads
                            // until resetInsetAd sets a new due time.
                            loadInsetAd()
                            nextShowInsetTime = 0
                        }
                        logMessage("currentEpg: ${epg} playingDuration:$playingDuration nextShowInsetTime:$nextShowInsetTime")
                    }
                }
            }
    }

    /**
     * A response without data fails with ParseData, which the error consumer shows as such.
     */
    private fun fetchStreamByChannelId(i: Int): Observable<RspLiveDetail.DataBean> {
        Log.i(logTag, "fetchStreamByChannelId")
        val requestBuilder = ParamsBuilder()
        requestBuilder.add("id", i)
        // The request goes through retryRequest on the io scheduler before the detail is
        // extracted.
        return retryRequest(Request.getLiveDetail(requestBuilder.toEncryptedBody()), "stream")
            .subscribeOn(Schedulers.io())
            .flatMap(StreamDetailExtractor)
    }

    private fun fetchEpgList(i: Int): Observable<List<EpgBean>> {
        val builder = ParamsBuilder()
        builder.add("stream_id", i);
        // Offsets 2, 1 and 0 are passed to DateUtils.getFormerlyTime2, so the body holds three
        // date strings in that order.
        val date = ArrayList<String>()
        (2 downTo 0).forEach {
            date.add(DateUtils.getFormerlyTime2(it))
        }
        builder.add("date", date)
        return retryRequest(Request.getEpgList(builder.toEncryptedListBody()), "epg")
            .subscribeOn(Schedulers.io())
            .map(EpgListMapper)
    }

    private fun fetchP2pPlayUrl(
        b: ChannelInfo
    ): Observable<Pair<String, Long>> {
        Log.i(logTag, "fetchP2pPlayUrl")
        // Emits at most one pair of the URL returned by P2PModule and its code, or a
        // FetchP2pUrlFailed error.
        return Observable.create<Pair<String, Long>> { emitter ->
            val videoUrl = b.videoUrl;
            if (!videoUrl.startsWith("p2p://")) {
                emitter.onError(RowError.FetchP2pUrlFailed());
                return@create;
            }

            val c = videoUrl.substring("p2p://".length)
            if (c.length == 0) {
                Log.i(logTag, "p2p fetch url failed, p2pId is invalid")
                emitter.onError(RowError.FetchP2pUrlFailed());

            } else {
                // Any earlier P2P session is stopped before the new one starts.
                P2PModule.getInstance().stopPlay()
                Log.i(
                    "P2PMoudle",
                    "LivePlayer_ViewBinder fetchP2pPlayUrl p2pId:$c"
                )
                // The start time passed is the adjusted current time in seconds.
                P2PModule.getInstance().startPlay(
                    0,
                    c,
                    getAdjustedCurrentTime() / 1000,
                    "p2p-host.example"
                ) { result, code, position, msg ->
                    if (result.isNullOrEmpty()) {
                        Log.i(logTag, "p2p fetch url failed, p3pid:$c p3：$msg")
                        P2pSDKWrapper.restartP2PSDK(BaseApp.appContext)
                        emitter.onError(RowError.FetchP2pUrlFailed());
                    } else {
                        Log.i(logTag, "p2p fetched url:$result")
                        emitter.onNext(Pair<String, Long>(result, code))
                    }
                    // After onError this completion is ignored, since RxJava emitters drop events
                    // once terminated.
                    emitter.onComplete()
                }
            }
        }
    }


    /**
     * Shared by every holder this binder creates.
     */
    var rootView: View? = null

    /**
     * When playback cannot start yet, one more attempt runs 500 ms later on the main thread in
     * GlobalScope, which is not tied to the holder's lifecycle.
     */
    private fun handleViewAttached(holder: ViewHolder) {
        Log.i(logTag, "onViewAttachedToWindow isPlay:$isPlaying isCanLuanchPlayer: ${canLaunchPlayer()}")
        super.onViewAttachedToWindow(holder)
        isAttached = true
        if (!isPlaying) {
            if (canLaunchPlayer()) {
                tryReplay()
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500);
                    tryReplay()
                }
            }
        }
    }

    /**
     * Detaching stops the stream but does not report a stop.
     */
    private fun handleViewDetached(holder: ViewHolder) {
        Log.i(logTag, "onViewDetachedFromWindow")
        super.onViewDetachedFromWindow(holder)
        isAttached = false
        if (isPlaying) {
            pausePlay()
        }
    }

    /**
     * The start time is recorded only when a report object can be built, meaning a channel is
     * bound.
     */
    private fun reportAutoPlayStart() {
        val obj = buildReportObject()
        obj?.let {
            startPlayTime = System.currentTimeMillis()
            DataRangerHelper.trackEvent("auto_play", it)
        }
    }

    /**
     * Length is sent in seconds; counters are cleared only after a report is built, so with no
     * channel they keep their values.
     */
    private fun reportStopPlay() {
        Log.i(logTag, "reportStopPlay playingDuration:$playingDuration")
        if (startPlayTime == 0L) {
            return
        }
        buildReportObject()?.let {
            it.put("lenght", this.playingDuration / 1000)
            it.put("postion", "auto_play")
            DataRangerHelper.trackEvent("player_stop", it)
            this.startPlayTime = 0
            this.playingDuration = 0;
        }
    }

    /**
     * The loading state is set before the launch check, so a blocked replay leaves the row showing
     * loading.
     */
    private fun tryReplay() {
        Log.i(logTag, "tryReplay isPlay: $isPlaying")
        if (isPlaying) {
            return
        }
        stateView?.setViewState(MultiStateView.VIEW_STATE_LOADING)
        if (!canLaunchPlayer()) {
            Log.i(logTag, "tryReplay isCanLuanchPlayer=false")
            return
        }
        // A pending URL means data was loaded before, so the current item is reloaded; otherwise
        // the selected channel is played from scratch.
        if (pendingUrl != null) {
            if (isHidden) {
                playCurrentItem(false)
            } else {
                playCurrentItem(false)
            }
        } else {
            playChannelAtIndex(this.sectionIndex, false)
        }
    }

    // 列表停止滚动后，若播放器不能播放则暂停
    fun setScrollState(g: Int) {
        this.scrollState = g;
        if (this.isScrolling) {
            return
        }
        Log.i(logTag, "setState state: $g isScrolling: $isScrolling playing:$isPlaying isAttach:$isAttached isPlayerVisible:${canLaunchPlayer()}")
        if (!canLaunchPlayer()) {
            pausePlay()
        }
    }

    /**
     * Playback needs the host visible, the app in the foreground and the host fragment active.
     */
    private fun canLaunchPlayer(): Boolean {
        if (!holderVisibleSupplier.invoke()) {
            return false;
        }
        if (ActivityStackUtil.isBackground) {
            return false;
        }
        if (!isFragmentActive) {
            Log.i(logTag, "host fragment is not active, skip")
            return false;
        }
        return true;
    }

    /**
     * While a preroll loader exists the stream waits; resetPreloadingAd later launches the player,
     * whose onPrepared calls this again.
     */
    fun startPlay() {
        Log.i(logTag, "startPlay loader: $preloadingAdLoader ")
        if (preloadingAdLoader != null) {
            return
        }

        if (isPlayerPrepared) {
            playerView?.mMediaPlayer?.start()
            startProgressTimer()
        }
    }

    /**
     * Returns null without a bound channel or when JSONObject.put throws.
     */
    private fun buildReportObject(): JSONObject? {
        val k = this.currentChannel ?: return null

        // Provider id 7 is labelled "RealPlayer", every other provider "ijkplayer".
        val mediaplayerName = if (k.urlBean?.provider_id == 7) "RealPlayer" else "ijkplayer";
        // The announced EPG title is preferred, then the title at the current P2P position, then
        // the literal "be_null".
        val showName = currentEpg?.title ?: k.currentEpg?.title
        ?: kotlin.run {
            "be_null"
        }
        val userLevel = k.userLevel
        val contentLevel = if (k.isHighContent) "s" else "a"
        val obj = JSONObject();
        try {
            obj.put("videotype", 1)
            obj.put("pagename", pageNameSupplier.invoke())
            obj.put("mediaPlayer", mediaplayerName)
            obj.put("videoName", this.displayName) // 频道名称
            obj.put("showName", showName) // 节目名称
            obj.put("user_level", userLevel)
            obj.put("content_level", contentLevel);
            return obj;
        } catch (e: Exception) {
            return null;
        }
    }


    var isFragmentActive: Boolean = true

    /**
     * The fragment is marked active on every resume, but a delayed replay runs only when z is
     * true.
     */
    fun onFragmentResume(z: Boolean) {
        isFragmentActive = true;
        if (!z) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            delay(500);
            tryReplay()
        }
    }

    fun onFragmentVisible() {
        Log.i(logTag, "onFragmentVisible")
        tryReplay()
    }

    /**
     * Setting isHidden makes the next playUrl go through the preroll check even when z is passed.
     */
    fun onFragmentHide() {
        Log.i(logTag, "onFragmentHide")
        isHidden = true
        this.pausePlay()
        preloadingAdLoader?.destroy()
        preloadingAdLoader = null
        insetAdLoader?.destroy()
        insetAdLoader = null
        this.reportStopPlay()
    }

    fun onFragmentInactive() {
        isFragmentActive = false
        this.pausePlay()
        this.reportStopPlay()
    }

    /**
     * 停止播放，并取消进度计时、数据加载与重试任务
     */
    fun pausePlay() {
        Log.i(
            logTag,
            "pausePlay startPlayTime:$startPlayTime playingDuration:$playingDuration"
        )
        kotlin.runCatching {
            playerView?.mMediaPlayer?.stop()
            isPlayerPrepared = false
            retryDisposable?.dispose()
            retryDisposable = null
            loadDisposable?.dispose()
            loadDisposable = null
            replayDisposable?.dispose()
            replayDisposable = null
        }
        Log.i(logTag, "pausePlay finish ")
    }

    // 调试日志输出已关闭
    fun logMessage(message: String) {
    }
}

/**
 *  出错时重试，最多重试 3 次，每次延迟 次数*2 秒
 */
fun <T> retryRequest(observable: Observable<T>, retryTag: String = ""): Observable<T> {

    // Captured once per retryRequest call, so every subscription to the returned Observable shares
    // this count.
    var retryTime = 0  //已重试的次数
    return observable.retryWhen { t: Observable<Throwable> ->
        t
                .map {
                    Log.d("retryRequest", "[$retryTag] throwable: $it attemptNum: $retryTime")
                    // The fourth error is rethrown inside map, which terminates retryWhen and
                    // sends the error downstream.
                    if (retryTime < 3) {
                        retryTime++
                        retryTime
                    } else {
                        //超过重试次数，把错误继续发出
                        throw it
                    }
                }
                .flatMap {
                    Log.d("retryRequest", "[$retryTag] count:$it")
                    // Each retry waits twice the attempt number in seconds, giving waits of 2, 4
                    // and 6 s; take(1) makes the timer a single retry signal.
                    Observable.timer(Math.max(1, it * 2).toLong(), TimeUnit.SECONDS).take(1)
                }
    }
}
