/*
 * Renders one configured page as a vertical RecyclerView of ChannelRow items, drawn by a
 * MultiTypeAdapter whose binder is picked per row by ChannelRowBinderLinker. PagePresenter fetches
 * the rows and calls back into the PageContract.View methods. showChannels, showChannelList and
 * showChannelsAt replace the list, and showChannelGrid appends a page, with pageIndex tracking the
 * next page to ask for. Clicks pass through itemClickListener, which reports analytics and then
 * routes by item type. Lifecycle and visibility hooks drive the live player, banner auto-scroll
 * and ad binders, and a scroll that comes to rest reports newly seen rows through reportExposure.
 * initView must run before any presenter result arrives, because it registers the binders and
 * attaches `items` to the adapter.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.LocationUtils
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.common.util.log
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.ad.AdPosition
import com.galmevel.module_base_component.ad.FeedsAdManager
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.analysis_and_report.DataRangerReportParser
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.Path
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.data.local.entity.AdItem
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.local.entity.EpisodeItem
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.StockIndexItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.SubStationDetail
import com.galmevel.module_base_component.ui.activity.StationSelectActivity
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRowBannerGridViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRowCommentViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_1_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_2_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_3_Image_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Empty_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Finance_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Head_New_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Head_Old_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_LivePlayer_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_LivePlayer_ViewBinder_Listener
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_NavIcon_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Nav_Horizontal_Scroll_ViewBinder1
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Nav_Horizontal_Scroll_ViewBinder2
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_ScrollTips_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Title_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.ChannelRow_Video_Player_Pause_Play_ViewBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.CommentChannel
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.CommentParamsCallBack
import com.galmevel.module_base_component.ui.fragment.pagefragment.adapter.SwitchSubStationHeaderBinder
import com.galmevel.module_base_component.ui.fragment.pagefragment.presenter.PageContract
import com.galmevel.module_base_component.ui.fragment.pagefragment.presenter.PagePresenter
import com.galmevel.module_base_component.ui.view.CanCancelScrollLayoutManager
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PageTypeSchemeUrlDataParser
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_base_component.util.SchemeHandler
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.selnofen.data.entity.PageItem
import com.selnofen.data.entity.WebItem
import com.selnofen.sdk.base.event.BusinessEvent

import io.reactivex.functions.Consumer

import java.io.Serializable

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.browse
import org.json.JSONObject

/**
 * MVP view for one page. createPresenter builds the PagePresenter that calls the show* and state
 * methods below. onShow re-runs onFirstShow when lazy loading is still enabled and this is not the
 * first resume.
 */
class PageFragment : BaseLazyLoadV4MvpFragment<PageContract.Presenter>(), PageContract.View {
    override fun getLogTag() = "PageFragment"
    /**
     * Read from the "needRefresh" argument, defaulting to true. It decides in initView whether a
     * refresh listener is installed on the refresh layout.
     */
    private var needRefresh = true
    /**
     * The field outlives each view, so initView guards the observer registration with
     * adapterObserverRegistered. `items` is attached to it at the end of initView.
     */
    internal val adapter: MultiTypeAdapter = MultiTypeAdapter()
    internal val pagePresenter get() = presenter
    /**
     * Backing list for the adapter. Every show* method mutates it and then notifies the adapter,
     * so an index here is the adapter position that reportExposure and the binders use.
     */
    private val items = Items()
    /**
     * Cleared by the first visible setUserVisibleHint. Later visible hints reload the ad binders,
     * and onShow re-runs onFirstShow only once this is false.
     */
    private var firstResume = true
    /**
     * RESUME between onShow and onHide. Scroll and scroll-state callbacks are forwarded to
     * observers only in RESUME.
     */
    private var fragmentState = FragmentState.PAUSE
    /**
     * Next page number passed to selectPage. It is reset to 0 before a full request, set to 1
     * after a first page is shown, and incremented for each appended page.
     */
    private var pageIndex = 0

    private var adapterObserverRegistered = false
    private var position = 0
    private var category: String? = null
    /**
     * Starts from pages.pagination. showEmptyState can switch it on later; nothing here switches
     * it off.
     */
    private var pagination = false
    /**
     * The last full row list from the presenter. titleClickAction dereferences it with !!, so
     * title rows should only be clicked after a show* method has set it.
     */
    private var channelRows: ArrayList<ChannelRow>? = null
    /**
     * Written only by dispatchVisibility. It gates exposure reports and isLivePlayerVisible.
     */
    var visibleToUser = false
        private set
    /**
     * Set by observeScroll and observeScrollState, and cleared in onDestroy.
     */
    private var scrollCallback : ((Int, Int)->Unit)? = null
    private var scrollStateCallback :((Int)->Unit)? = null
    /**
     * Created in initView. The comment binder's callback turns its scrollEnabled off.
     */
    var layoutManager: CanCancelScrollLayoutManager? = null

    /**
     * Set in onAttach when the host context implements TabPageSwitch. It lets a PageItem URL
     * switch tabs instead of being routed as a scheme.
     */
    var tabPageSwitch: TabPageSwitch? = null
    /**
     * Page config from the "page" argument. A non-empty area_code makes every player launch here
     * pass forceDisableAd = true.
     */
    var pages: RspConfig.DataBean.PagesBean? = null
    private var errorView: View? =null

    /**
     * Shared by the click listeners and the binders, so every report carries the same page key
     * from buildCategoryKey.
     */
    private val reportClickListener = object : ReportClickListener {

        // Builds the jump info, id and title from the item. The source is the current page name
        // when category is "commonPage"; otherwise it is the row title passed in.
        override fun reportItemClick(data: BaseItem, categoryName: String?) {
            val pageMsg = DataRangerReportParser.buildPageMsgForItem(data)
            var itemId: Int? = DataRangerReportParser.getItemId(data)
            val itemTitle = DataRangerReportParser.resolveTitle(data, pageMsg.jumpPageName)
            val itemSource = if ("commonPage" == category) currentPageName else categoryName
            // For this one source title, the jump type and the item id are left out of the report.
            if(itemSource == "直播频道板块切换"){
                pageMsg.jumpType = null
                itemId = null
            }
            DataRangerHelper.reportClick(buildCategoryKey(), itemSource, data.groupPosition, itemTitle, data.title, pageMsg.jumpType, itemId)
        }

        override fun reportEvent(clickName: String, integer: Int?, sourceName: String) {
            DataRangerHelper.reportClick(buildCategoryKey(), sourceName, integer, name = clickName)
        }

    }

    /**
     * Dispatches on the runtime type of the clicked item. Only the first matching branch runs, so
     * the order of the `is` checks decides which handling a subtype gets.
     */
    private val itemClickListener: ItemClickListener<BaseItem> = object : ItemClickListener<BaseItem> {

        override fun onClick(index: Int, data: BaseItem, title: String) {

            // The report is sent before any navigation, so it is sent even when the PageItem
            // branch returns early.
            reportClickListener.reportItemClick(data, title)

            var groupPosition = data.groupPosition
            var categoryName = buildCategoryKey()
            if (data is AdItem) {

                // `view` is the fragment's root view and is null once the view is destroyed.
                data.feedsAdData?.clickAd(view)

            } else if (data is WebItem) {

                // An item with this one exact title opens in the bridge webview. Every other web
                // item goes through the general scheme router.
                if ("疯狂体育" == data.title) {
                    SchemeHandler.openBridgeWebview(data.url)
                }else{

                    SchemeHandler.routeUri(data.url)

                }

            } else if (data is EpisodeItem) {

                if (context != null)
                // The rank is the item's group position. Ads are forced off whenever the page has
                // an area_code.
                LinkVideoMemoryUtil.launchVideoItem(context!!, data, categoryName, currentPageId, title, rank = groupPosition, forceDisableAd = !pages?.area_code.isNullOrEmpty())

            } else if (data is VideoItem) {

                if (context != null) {
                    // Live items with playType 41 launch through PlayerLauncherOption keyed by
                    // showId, adding content_id as the review id when present. All other videos
                    // use launchVideoItem.
                    if (data is LiveItem && data.playType == 41) {
                        LinkVideoMemoryUtil.launchPlayer(
                            PlayerLauncherOption(
                                contentType = 41,
                                contentId = data.showId
                            ).withPageName(categoryName).withPageId(
                                currentPageId
                            ).withPosition(title).withRank(groupPosition).withForceDisableAd(!pages?.area_code.isNullOrEmpty()).also {
                                data.content_id?.let { id -> it.withReviewId(id) }
                            }
                        )
                    } else {
                        LinkVideoMemoryUtil.launchVideoItem(context!!, data, categoryName, currentPageId, title, rank = groupPosition, forceDisableAd = !pages?.area_code.isNullOrEmpty())
                    }
                }

            } else if (data is PageItem) {
                val properties: MutableMap<String, String> = HashMap()
                properties["position"] = title
                val type = data.content_type

                // content_type picks the target. 36 opens the URL in a browser. 35 and 34 open
                // finance screens with content_id, using -1 when it is missing. 37 picks a list
                // screen by content_id. A null or any other type goes to page-switch or scheme
                // handling.
                if (type != null && type == 36) {
                    BaseApp.instance.browse(data.url, true)
                }else if (type != null && type == 35) {
                        ARouterUtil
                            .buildPostcard("/finance/finance_activity")
                            .withInt(financeIdKey, data.content_id ?: -1)
                            .navigation()
                }else if (type != null && type == 34) {
                    ARouterUtil
                        .buildPostcard("/finance/master_detail_activity")
                        .withInt(masterIdKey, data.content_id ?: -1)
                        .navigation()

                }else if (type != null && type == 37) {

                    // A content_id that matches none of the TYPE_ constants navigates nowhere.
                    when (data.content_id) {
                        TYPE_MASTER_LIST -> {
                            val postcard =
                                ARouterUtil.buildPostcard("/finance/master_activity")
                            postcard.navigation()
                            properties.put("title", "大咖列表")
                        }
                        TYPE_REPORT_LIST -> {
                            val postcard =
                                ARouterUtil.buildPostcard("/finance/finance_report_activity")
                            postcard.navigation()
                            properties.put("title", "研报列表")
                        }
                        TYPE_STOCK_CONSULT -> {
                            val postcard =
                                ARouterUtil.buildPostcard("/finance/stock_consulting_activity")
                            postcard.navigation()
                            properties.put("title", "诊股列表")
                        }
                        TYPE_COIN_ACTIVITY ->{
                            // not logged in: go through the login page first
                            val paths = ArrayList<Path>()
                            if (!UserInstance.isLogin()) {
                                paths.add(Path("/login/login", true))
                            }
                            paths.add(Path("/shop/coin_activity", false))
                            val postcard =
                                ARouterUtil.buildPostcard(PathRoute(pathList = paths))
                            postcard.navigation()
                        }
                    }

                } else {
                    // If the URL parses to a page path and the host switches tabs successfully,
                    // the click ends here and skips data.log(). Otherwise the URL is routed as a
                    // scheme.
                    val path = PageTypeSchemeUrlDataParser.parse(data.url)
                    if (path != null && tabPageSwitch != null) {
                        if (tabPageSwitch!!.switchPage(path)){
                            return
                        }
                    }
                    SchemeHandler.routeUri(data.url)
                }
            } else if (data is StockIndexItem) {

                val postcard =
                    ARouterUtil.buildPostcard("/finance/realtime_finance_data_activity")
                // The stock id and the item title are passed as the "id" and "name" extras.
                postcard.withString("id", data.stock_id).withString("name", data.title)
                postcard.navigation()

            }

            // Runs for every branch except a successful tab switch.
            data.log()
        }

    }
    /**
     * An ad is matched to this page by comparing its label with buildCategoryKey, so ads ready for
     * other pages are ignored. position.group is used directly as the adapter position to rebind.
     */
    private val feedsAdListener = object : FeedsAdManager.FeedsAdLinstener {
        override fun onPositionReady(position: AdPosition) {
            if (position.label == buildCategoryKey()) {
                adapter.notifyItemChanged(position.group)
            }
        }
    }

    /**
     * Hands the clicked title row, the full row list and the chosen category to the presenter,
     * which decides the new rows.
     */
    private val titleClickAction: (ChannelRow, String) -> Unit = { row, switchCategory ->
         presenter?.switchChannel(row, channelRows!!, switchCategory)
    }

    /**
     * The binders are created once per fragment instance. Their getPageName lambdas call
     * buildCategoryKey on each use, so later changes to category or pages show up.
     */
    private var headNewBinder = ChannelRow_Head_New_ViewBinder(reportClickListener = reportClickListener)
    private var headOldBinder = ChannelRow_Head_Old_ViewBinder(reportClickListener = reportClickListener)
    private var image1Binder =
        ChannelRow_1_Image_ViewBinder(getPageName = { buildCategoryKey() }, mFeedsAdLinstener = feedsAdListener, itemClickListener = itemClickListener)
    private var image2Binder =
        ChannelRow_2_Image_ViewBinder(getPageName = { buildCategoryKey() }, mFeedsAdLinstener = feedsAdListener, itemClickListener = itemClickListener)
    private var financeBinder = ChannelRow_Finance_ViewBinder(itemClickListener = itemClickListener)
    private var image3Binder =
        ChannelRow_3_Image_ViewBinder(getPageName = { buildCategoryKey() }, mFeedsAdLinstener = feedsAdListener, itemClickListener = itemClickListener)
    private var bannerGridBinder = ChannelRowBannerGridViewBinder(getPageName = { buildCategoryKey() }, itemClickListener = itemClickListener)
    /**
     * Beyond the click listener, the binder gets a visibility probe, the page key, the negation of
     * the forceDisableAd value used elsewhere, and a listener that forwards channel and EPG
     * changes to commentBinder.
     */
    private var livePlayerBinder = ChannelRow_LivePlayer_ViewBinder(
            object : ItemClickListener<LiveItem> {
                override fun onClick(index: Int, data: LiveItem, title: String) {
                    reportClickListener.reportItemClick(data, title)
                    LinkVideoMemoryUtil.launchPlayer(
                        PlayerLauncherOption(
                            data.playType,
                            data.showId
                        ).withPageName(buildCategoryKey()).withPosition(title).withAutoPlay(true).withSkipPreloadingAd(true).withForceDisableAd(!pages?.area_code.isNullOrEmpty())
                    )
                }


            }, { isLivePlayerVisible() }, { buildCategoryKey() }, { pages?.area_code.isNullOrEmpty() }, object : ChannelRow_LivePlayer_ViewBinder_Listener {
        override fun onPlayUrlChanged(index: Int, channelName: String) {

            // The comment binder is told about the new channel through a CommentChannel built with
            // a fixed first value, the channel index and the channel name.
            commentBinder.onCommentChannelChanged(CommentChannel(4, index, channelName))

        }

        override fun onEpgSelected(newEpg: EpgBean) {

            // A null EPG title is sent as an empty string.
            commentBinder.onContentChanged(newEpg.title ?: "")

        }

    },reportClickListener)

    /**
     * The remove callback deletes the row at the given position from adapter.items and notifies
     * only that removal. channelRows is left as it is.
     */
    private var videoPausePlayBinder =
        ChannelRow_Video_Player_Pause_Play_ViewBinder(getPageName = { buildCategoryKey() }, mFeedsAdLinstener = feedsAdListener, itemClickListener = itemClickListener, remove = {
            adapter.items.removeAt(it)
            adapter.notifyItemRemoved(it)
        })
    private var titleBinder =
        ChannelRow_Title_ViewBinder(clickCallback = titleClickAction,reportListener = reportClickListener)
    private var navIconBinder =
        ChannelRow_NavIcon_ViewBinder(reportListener = reportClickListener)
    private var navScrollBinder2 = ChannelRow_Nav_Horizontal_Scroll_ViewBinder2(itemClickListener = itemClickListener)
    private var navScrollBinder1 = ChannelRow_Nav_Horizontal_Scroll_ViewBinder1(itemClickListener = itemClickListener)
    private var scrollTipsBinder = ChannelRow_ScrollTips_ViewBinder(listener = itemClickListener)
    /**
     * Opens station selection with the page id as "beChangePageId". It also marks the live
     * player's data as ready, so the next onFirstShow resets it.
     */
    private var  switchSubStationBinder = SwitchSubStationHeaderBinder({
        val intent = Intent(context,StationSelectActivity::class.java)
        intent.putExtra("beChangePageId", pages?.id as Serializable?)
        livePlayerBinder.dataReady = true
        context?.startActivity(intent)
    })
    /**
     * First and last adapter positions of the latest reported visible span. The start value (-1,
     * -1) covers only -1, so on the first pass every qualifying row counts as new.
     */
    internal var exposedRange = Pair(-1, -1)
    /**
     * The comment binder takes its timestamp from the live player's current p2p time, so comments
     * follow the playing position.
     */
    private var commentBinder: ChannelRowCommentViewBinder = ChannelRowCommentViewBinder (this,object :CommentParamsCallBack{
    override fun getTimestamp(): Long = livePlayerBinder.currentP2pTimeMills

    },
            { layoutManager?.scrollEnabled = false
                layoutManager?.scrollEnabled = false})

    override fun createPresenter(): PageContract.Presenter = PagePresenter(this)
    override fun getLayoutId(): Int = R.layout.fragment_page
    /**
     * On a change from hidden to visible, it marks the live player hidden before calling
     * onFragmentVisible. Every call tells the player about the new visibility.
     */
    fun dispatchVisibility(visibleToUser: Boolean) {
        if (visibleToUser != this.visibleToUser && visibleToUser) {
            Log.i(buildLogTag(), "showPreloadingWhenNextPlay set to true")
            livePlayerBinder.isHidden = true
        }
        if (visibleToUser) {
            livePlayerBinder.onFragmentVisible()
        } else {
            livePlayerBinder.onFragmentHide()
        }
        this.visibleToUser = visibleToUser
    }

    /**
     * The log tag is the base tag plus the page name, for example "PageFragment-News".
     */
    internal fun buildLogTag() = "$logTag-${pages?.name}"
    /**
     * Key used for reports and ad matching. For example, category "home" and page "News" give
     * "home-News"; a null category or page name is written as "null".
     */
    fun buildCategoryKey() = "$category-${pages?.name}"

    /**
     * Reads the arguments, wires retry, refresh and load-more, adds the scroll listeners,
     * registers the binders and attaches the adapter. Views are looked up through requireView, so
     * this must run after the layout is inflated.
     */
    override fun initView() {
        super.initView()
        arguments?.let {
            pages = it.getSerializable("page") as RspConfig.DataBean.PagesBean?
            position = it.getInt("position")
            category = it.getString("category")
            needRefresh = it.getBoolean("needRefresh",true)
            pagination = pages?.pagination ?: false
            pages?.let {page->
                page.log("page","D")
            }
        }
        // The retry button lives in the MultiStateView's error layout.
        errorView = requireView().findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.getView(MultiStateView.VIEW_STATE_ERROR)
        errorView?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Retry starts again from page 0 and passes true as the second argument, as
                // onFirstShow does; pull-to-refresh passes false. The page index is sent only when
                // paginated, and null otherwise.
                pageIndex = 0
                presenter?.requestPageData(pages, true,category?:"",if (pagination) pageIndex else null )
            }
        })
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (needRefresh){
            refreshLayout.c(true)
            refreshLayout.a(object : OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Before reloading, scroll observers get a SETTLING state and a dy of -1.
                    scrollStateCallback?.invoke(RecyclerView.SCROLL_STATE_SETTLING)
                    scrollCallback?.invoke(0,-1)
                    pageIndex = 0
                    presenter?.requestPageData(pages, false,category?:"",if (pagination) pageIndex else null)
                }
            })
        }else{
            refreshLayout.c(false)
        }
        if (pagination) {
            refreshLayout.b(true)
            refreshLayout.f(false)
            // Load-more asks for the current pageIndex. The result arrives through
            // showChannelGrid, which increments it.
            refreshLayout.a(object : OnLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter?.selectPage(pages, category?:"", pageIndex)
                }
            })
        } else {
            refreshLayout.b(false)
        }

        requireView().findViewById<RecyclerView>(R.id.common_rcy).onFocusChangeListener = object: View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                Log.i(logTag, "onFocusChange hasFocus: ${hasFocus}")
            }
        }

        requireView().findViewById<RecyclerView>(R.id.common_rcy).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (fragmentState == FragmentState.RESUME){
                    scrollCallback?.invoke(dx,dy)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is measured only once scrolling has stopped, not on each frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //下滑停止
                    reportExposure()
                }
                // The live player gets every scroll state whatever fragmentState is; outside
                // observers get them only while resumed.
                livePlayerBinder.setScrollState(newState)
                if (fragmentState == FragmentState.RESUME){
                    scrollStateCallback?.invoke(newState)
                }
            }
        })
        // Without this guard, a second initView on the same adapter would register another
        // observer, and each data change would be handled twice.
        if (!adapterObserverRegistered) {
            adapter.registerAdapterDataObserver(PageExposureDataObserver(this))
            adapterObserverRegistered = true
        }
        // Every ChannelRow type is mapped to this set of binders. ChannelRowBinderLinker picks the
        // binder class for each row, and each binder class appears once in the array.
        adapter.register(ChannelRow::class.java)
                .to(*arrayOf<ItemViewBinder<*, *>>(
                        image1Binder,
                        image2Binder,
                        image3Binder,
                        financeBinder,
                        headNewBinder,
                        headOldBinder,
                        titleBinder,
                        navIconBinder,
                        navScrollBinder2,
                        navScrollBinder1,
                        scrollTipsBinder,
                        videoPausePlayBinder,
                        livePlayerBinder,
                        commentBinder,
                        bannerGridBinder,
                        switchSubStationBinder,
                        ChannelRow_Empty_ViewBinder()

                        ) as Array<ItemViewBinder<ChannelRow, *>>)
                .withClassLinker(ChannelRowBinderLinker)

        // Attached after registration, so the first layout pass can already resolve a binder for
        // each row.
        adapter.items = items
        requireView().findViewById<RecyclerView>(R.id.common_rcy).isNestedScrollingEnabled = false
        // A custom manager, kept in a field so the comment binder's callback can turn scrolling
        // off.
        layoutManager = CanCancelScrollLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.common_rcy).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.common_rcy).adapter = adapter

    }

    /**
     * Gives pages to the head and nav-icon binders. hideLoading then puts the MultiStateView into
     * its loading state.
     */
    override fun initData() {
        super.initData()
        headOldBinder.pages = pages
        headNewBinder.pages = pages
        navIconBinder.pages = pages
        hideLoading()
    }

    /**
     * Re-reads only the "page" argument and reloads through onFirstShow. category, position and
     * the refresh flags keep their initView values.
     */
    fun refreshPagesFromArguments() {
        pages = arguments?.getSerializable("page") as RspConfig.DataBean.PagesBean?
        onFirstShow()
    }

    /**
     * Starts a full load from page 0. It first resets the live player if a sub-station switch set
     * dataReady.
     */
    override fun onFirstShow() {
        super.onFirstShow()
        pageIndex = 0
        if(livePlayerBinder.dataReady){
            livePlayerBinder.reset()
        }

        //判断当前页面是都需要跟随副分站改变
        if (presenter?.isPageValid(pages) == true && SharedPreferencesUtil.isCanChangeSubStation() && pages!=null && pages?.isLocalSelected == false) {

            presenter?.getStationPages()
                ?.subscribe(Consumer<SubStationDetail.StationPageBean> {
                    pages?.id = it.id?:0
                    pages?.name = it.name
                    pages?.alias = it.alias
                    pages?.icon = it.icon
                    pages?.share_url = it.share_url
                    pages?.has_data = it.hasData?:false
                    presenter?.requestPageData(pages,true,category?:"",if (pagination) pageIndex else null)
                    // The companion fields are written after the request starts. A null id is
                    // written as "null".
                    currentPageId = pages?.id.toString()
                    currentPageName = pages?.name ?: ""
                    currentPageAlias = pages?.alias ?: ""
                }, Consumer<Throwable> {
                    showLoading()
                })
        }else{
            // Without a sub-station, the page loads as configured and the companion records it at
            // once.
            presenter?.requestPageData(pages,true,category?:"",if (pagination) pageIndex else null)
            currentPageId = pages?.id.toString()
            currentPageName = pages?.name ?: ""
            currentPageAlias = pages?.alias ?: ""
        }
    }

    /**
     * Refreshes the share-station button and the home float ad against the current page's
     * validity.
     */
    fun applyPages(pages: RspConfig.DataBean.PagesBean){
        updateShareStation(pages)
        updateHomeFloatAd()
    }

    /**
     * The order matters: the host views and the location request come first, then fragmentState
     * becomes RESUME before super.onShow, then the binders restart, a lazy first load may run,
     * analytics are sent, and finally the empty-state check runs.
     */
    override fun onShow() {
        Log.i(buildLogTag(), "onFragmentResume")
        Log.i("EXPOSE_TAG", "onFragmentResume ${buildLogTag()}")
        pages?.apply {
            applyPages(this)
            requestLocationPermission()
        }

        fragmentState = FragmentState.RESUME
        super.onShow()
        headNewBinder.startAutoScroll()
        headOldBinder.startAutoScroll()
        videoPausePlayBinder.resumeAds()
        image1Binder.resumeAds()
        image2Binder.resumeAds()
        image3Binder.resumeAds()
        livePlayerBinder.setScrollState(RecyclerView.SCROLL_STATE_IDLE)
        // onShow runs onFirstShow itself only while lazy loading is still on and the first resume
        // is already past. Lazy loading is then turned off so this happens once.
        if (isLazyEnabled() && !firstResume) {
            setLazyEnabled(false)
            onFirstShow()
        }

        try {
            var data = UserAnalysisAData()
            data.content_id = pages?.id?:0
            data.content_type = 11

            //根据分类区分
            category?.let {
                data.content_title = if (it.contains("commonPage")) "" else it
            }?:let {
                data.content_title = ""
            }

            if (pages?.name.isNullOrEmpty()){
                if (!pages?.alias.isNullOrEmpty()){
                    if (data.content_title.isNullOrEmpty()){
                        data.content_title = pages?.alias
                    }else{
                        data.content_title = data.content_title+":" + pages?.alias
                    }

                }
            }else{
                if (data.content_title.isNullOrEmpty()){
                    data.content_title = pages?.name
                }else{
                    data.content_title = data.content_title+":" + pages?.name
                }

            }

            // Any exception while building or sending this report is swallowed, so analytics never
            // stop onShow.
            BaseUserAnalysis.report(1, data)
        }catch (e:Throwable){

        }
        refreshEmptyState()

    }

    /**
     * When the page is valid but nothing has loaded yet, it inserts the leading row and rebinds,
     * so the list is not left with zero rows.
     */
    private fun refreshEmptyState() {
        if (canShowContent() && items.size == 0) {
            addEmptyRow()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Marks the fragment paused before super.onHide. It then stops banner auto-scroll, releases
     * the video views and hides the live player.
     */
    override fun onHide() {
        Log.i(buildLogTag(), "onFragmentPause")
        fragmentState = FragmentState.PAUSE
        super.onHide()
        headNewBinder.stopAutoScroll()
        headOldBinder.stopAutoScroll()
        videoPausePlayBinder.releaseVideoViews()
        livePlayerBinder.onFragmentHide()
    }

    /**
     * The visibility flag goes to the live player and the three image binders. On visible, the
     * first call only clears firstResume; later calls also reload the ad binders. Every visible
     * call ends with a full rebind.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)
        dispatchVisibility(isVisibleToUser)
        image1Binder.setAdPaused(visibleToUser)
        image2Binder.secondaryClipEnabled = visibleToUser
        image3Binder.paused = visibleToUser
        if (visibleToUser) {
            if (firstResume) {
                firstResume = false
            } else {
                videoPausePlayBinder.loadAds()
                image1Binder.stopAds()
                image2Binder.refreshAds()
                image3Binder.destroyAds()
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * An empty result shows the empty state and keeps the old items. Otherwise the leading row and
     * the new rows replace everything, the list scrolls to the top and pageIndex becomes 1 for the
     * next load-more.
     */
    override fun showChannels(menuDetail: ArrayList<ChannelRow>) {
        if (menuDetail.isEmpty()) {
            view?.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = MultiStateView.VIEW_STATE_EMPTY
        } else {
            view?.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = MultiStateView.VIEW_STATE_CONTENT
            menuDetail.run {
                menuDetail.log("menu_detail","D")
                items.clear()
                // For a valid page, the leading row shifts each presenter row down by one adapter
                // position. That shift is what rank means in reportExposure.
                addEmptyRow()
                items.addAll(this)
                adapter.notifyDataSetChanged()
            }
            channelRows = menuDetail
            view?.findViewById<RecyclerView>(R.id.common_rcy)?.scrollToPosition(0)
            pageIndex = 1
        }


    }

    /**
     * Replaces the rows like showChannels but leaves the view state alone. An empty result changes
     * nothing except the refresh-layout call.
     */
    override fun showChannelList(menuDetail: ArrayList<ChannelRow>) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.h()
        if (menuDetail.isNotEmpty()) {
            menuDetail.run {
                menuDetail.log("menu_detail_without_status","D")
                items.clear()
                addEmptyRow()
                items.addAll(this)
                adapter.notifyDataSetChanged()
            }
            channelRows = menuDetail
            pageIndex = 1
            view?.findViewById<RecyclerView>(R.id.common_rcy)?.scrollToPosition(0)
        }


    }

    /**
     * Replaces the whole list but notifies only positionStart until positionStart + itemCount. For
     * example, start 2 and count 3 rebind positions 2 to 4; other positions keep their old binding
     * until rebound. It does not scroll.
     */
    override fun showChannelsAt(menuDetail: ArrayList<ChannelRow>, positionStart: Int, itemCount: Int) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.h()
        if (menuDetail.isNotEmpty()) {
            menuDetail.run {
                menuDetail.log("menu_detail_without_status","D")
                items.clear()
                addEmptyRow()
                items.addAll(this)
                adapter.notifyItemRangeChanged(positionStart,itemCount)
            }
            channelRows = menuDetail
            pageIndex = 1
        }
    }

    private fun addEmptyRow() {
        if (canShowContent())
            // The leading row has a fixed type value, and ChannelRowBinderLinker maps it to one of
            // the registered binders.
            items.add(ChannelRow(1123))
    }


    /**
     * Posts a permission request on the EventBus with this page's category, only for valid pages.
     */
    private fun requestLocationPermission() {
        if (canShowContent()){
            val category = category
            EventBus.getDefault().post(BusinessEvent.EventRequestLocationPermission(
                    category?:"",
                    true,
                    false,
                    LocationUtils.RequestPlace.SUBSTATION_PAGE
            ))
        }

    }

    /**
     * Page validity is decided by the presenter. Without a presenter the page counts as invalid.
     */
    private fun canShowContent(): Boolean {
        return presenter?.isPageValid(pages) == true
    }

    override fun showLoading() {
        view?.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = MultiStateView.VIEW_STATE_ERROR
    }

    override fun hideLoading() {
        view?.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = MultiStateView.VIEW_STATE_LOADING
    }


    override fun showError() {
        view?.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = MultiStateView.VIEW_STATE_EMPTY
    }

    override fun hideError() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.h()
    }

    override fun showPageState(success: Boolean, delay: Int, noMore: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.a(delay, success, noMore)
    }

    /**
     * Appends one page of rows. For example, 10 existing items and 5 new ones insert positions 10
     * to 14, since the start is the new size minus the added count. An empty page ends loading
     * with the last flag set to true.
     */
    override fun showChannelGrid(menuDetail: ArrayList<ChannelRow>) {
        if (menuDetail.size == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.a(100, true, true)
        } else {
            showPageState(true,100,false)
            pageIndex++
            items.addAll(menuDetail)
            adapter.notifyItemRangeInserted(items.size - menuDetail.size, menuDetail.size)
            // The rows are also added to channelRows, so later title clicks see them; this does
            // nothing while it is null.
            channelRows?.addAll(menuDetail)
        }
    }

    /**
     * Turns pagination on at runtime when the page was not paginated, starting from page 1 with a
     * load-more listener. A page that is already paginated is left unchanged.
     */
    override fun showEmptyState() {
        if (!pagination) {
            pagination = true
            pageIndex = 1
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                b(true)
                f(false)
                a(object : OnLoadMoreListener{
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        presenter?.selectPage(pages, category?:"", pageIndex)
                    }
                })
            }
        }
    }

    /**
     * Jumps to the top without animation, unlike scrollToTop, and then triggers the refresh
     * layout.
     */
    override fun refresh() {
        super.refresh()
        view?.findViewById<RecyclerView>(R.id.common_rcy)?.apply {
            scrollToPosition(0)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.f(100)
    }

    /**
     * Only one observer is kept; a later call replaces the earlier one.
     */
    fun observeScroll(block: (Int, Int) -> Unit) {
        scrollCallback = block
    }

    fun observeScrollState(state: (Int) -> Unit) {
        scrollStateCallback = state
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reports rows that are at least 30% visible and outside the last reported span. For example,
     * with exposedRange (3, 7) and rows 5 to 9 qualifying, rows 8 and 9 are reported and
     * exposedRange becomes (5, 9).
     */
    internal fun reportExposure() {
        val layoutManager = view?.findViewById<RecyclerView>(R.id.common_rcy)?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            //获取当前可见的第一条位置
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            //在获取当前可见的最后一条位置
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            Log.i(buildLogTag(), "已曝光 ${IntRange(this.exposedRange.first, this.exposedRange.second)}， pagename:${pages?.name} visableToUser:${visibleToUser}")
            if (!visibleToUser) {
                return
            }

            Log.i(buildLogTag(), "本次显示的条目 ${IntRange(firstVisibleItemPosition, lastVisibleItemPosition)}")
            val exposedRange = IntRange(this.exposedRange.first, this.exposedRange.second)
            // an item counts as shown when at least 30% of its height is on screen
            val visibleRange = IntRange(firstVisibleItemPosition, lastVisibleItemPosition).filter {
                // A position without an attached view is skipped.
                val visibleView: View = layoutManager.findViewByPosition(it) ?: return@filter false
                val rect = Rect()
                visibleView.getGlobalVisibleRect(rect)
                val visibleHeight = rect.height().toFloat()
                val height = visibleView.measuredHeight
                // With a measured height of zero, the ratio is NaN when nothing is visible, so the
                // row is skipped, and infinity otherwise, so the row is counted.
                visibleHeight / height >= 0.3
            }
            Log.i(buildLogTag(), "有效的条目 ${visibleRange}")
            val newRange = visibleRange.minus(exposedRange)
            // Returning here also guarantees that visibleRange is non-empty before first() and
            // last() are called below.
            if (newRange.isEmpty()) {
                return
            }
            Log.i(buildLogTag(), "本次曝光 newRange: $newRange")
            // Only the latest span is kept, so a row that scrolled out of it is reported again
            // when it comes back.
            this.exposedRange = Pair(visibleRange.first(), visibleRange.last())


            try {

                // rank is the adapter position, counting the leading row when one is present.
                newRange.forEach { rank ->
                    (items[rank] as? ChannelRow)?.let { row ->
                        row.mItems.firstOrNull()?.let {
                            // Only rows with one item per row whose first item is not an ad are
                            // reported. An out-of-range index is caught below,
                            // which stops the remaining ranks for this pass.
                            if (it !is AdItem && row.mNum_per_row == 1) {
                                var json = JSONObject()
                                json.put("title", it.title)
                                json.put("section", row.parentTitle)
                                json.put("rank", rank)
                                json.put("pagename", pages?.name ?: "be_null")
                                Log.i(logTag, "信息流上报 ${json}")
                                DataRangerHelper.trackEvent("feed_expose", json)
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Drops the scroll callbacks and the error view so they do not outlive the fragment.
     */
    override fun onDestroy() {
        Log.i(buildLogTag(), "onDestroy")
        super.onDestroy()
        errorView = null
        scrollCallback = null
        scrollStateCallback = null
    }

    override fun onPause() {
        super.onPause()
        Log.i(buildLogTag(), "onPause")
        // The live player and the comment binder are paused on every onPause, whether or not the
        // fragment is visible.
        livePlayerBinder.onFragmentInactive()
        commentBinder.pause()
    }

    override fun onStart() {
        super.onStart()
        Log.i(buildLogTag(), "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.i(buildLogTag(), "onResume parentFragment:$parentFragment parent.isVisible: ${parentFragment?.isVisible}")
        Log.i(buildLogTag(), "onResume isVisible:$isVisible visableToUser:$visibleToUser")
        commentBinder.resume()
        val parentFragment = this.parentFragment
        // The live player resumes as active only when both the parent fragment and this fragment
        // are visible.
        if (parentFragment != null && parentFragment.isVisible && this.isVisible) {
            livePlayerBinder.onFragmentResume(true)
        } else {
            livePlayerBinder.onFragmentResume(false)
        }
    }

    override fun onDetach() {
        super.onDetach()
        Log.i(buildLogTag(), "onDetach")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host activity that is not a TabPageSwitch leaves tabPageSwitch null, so PageItem URLs
        // are always routed as schemes.
        if (context is TabPageSwitch) {
            tabPageSwitch = context
        }
        Log.i(buildLogTag(), "onAttach")
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        Log.i(buildLogTag(), "onAttachFragment")
    }

    /**
     * 直播播放器是否可见
     */
    private fun isLivePlayerVisible(): Boolean {
        // Returns false while the fragment is hidden or when the binder has no position, which it
        // reports as a negative value. Otherwise it is true only when that position lies between
        // the first and last visible positions, inclusive.
        if (!visibleToUser) {
            Log.i(buildLogTag(), "checkLivePlayerHolderIsActiviity fragment is not visable")
            return false
        }
        val currentPosition = livePlayerBinder.currentPosition
        if (currentPosition < 0)
            return false
        Log.i(buildLogTag(), "checkLivePlayerHolderIsActiviity holder postion: $currentPosition")

        val layoutManager = view?.findViewById<RecyclerView>(R.id.common_rcy)?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            //获取当前可见的第一条位置
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            //在获取当前可见的最后一条位置
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            Log.i(logTag, "checkLivePlayerHolderIsActiviity: ${IntRange(firstVisibleItemPosition, lastVisibleItemPosition)}")
            if (firstVisibleItemPosition <= currentPosition && lastVisibleItemPosition >= currentPosition) {
                Log.i(logTag, "checkLivePlayerHolderIsActiviity return true")
                return true
            }
        }
        return false
    }

    /**
     * Static state shared by every PageFragment, so whichever page last ran onFirstShow sets the
     * page id, name and alias that the click handlers send with player launches.
     */
    companion object{
        var sharedPosition = 0
        var currentPageId = ""

        var currentPageName = ""
        var currentPageAlias = ""

        /**
         * content_id values that pick a list screen for PageItems with content_type 37.
         */
        const val TYPE_MASTER_LIST = 10001
        const val TYPE_REPORT_LIST = 10002
        const val TYPE_STOCK_CONSULT = 10004

        const val TYPE_COIN_ACTIVITY = 10005

        /**
         * Intent extra keys for the master-detail and finance screens.
         */
        const val masterIdKey = "master_id"
        const val financeIdKey = "financeId"
    }

    /**
     * The activity view tagged "home_float_ad" is hidden on valid pages and shown on any other
     * page.
     */
    private fun updateHomeFloatAd() {
        (activity?.findViewById<ViewGroup>(android.R.id.content))?.let {
            it.findViewWithTag<View>("home_float_ad")?.visibility = if (canShowContent()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

    }
    /**
     * The tagged share container is shown with a click listener on its first child only for a
     * valid page that has children; otherwise it is hidden.
     */
    private fun updateShareStation(pages: RspConfig.DataBean.PagesBean) {
        val mInvite = (activity?.findViewById<ViewGroup>(android.R.id.content))?.findViewWithTag<View>("share_station") as? ViewGroup
        if (mInvite != null) {
            if (canShowContent() && mInvite.childCount > 0) {
                mInvite.getChildAt(0).setOnClickListener(ShareStationClickListener(mInvite, this, mInvite, pages))

                mInvite.visibility = View.VISIBLE
            } else {
                mInvite.visibility = View.GONE
            }
        }
    }

    /**
     * Animated scroll to the first row, unlike the instant jump in refresh.
     */
    fun scrollToTop(){
        view?.findViewById<RecyclerView>(R.id.common_rcy)?.smoothScrollToPosition(0)
    }
}
