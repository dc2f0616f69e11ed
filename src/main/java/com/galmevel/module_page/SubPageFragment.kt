/*
 * Shows one page's feed list in a grid RecyclerView with pull-to-refresh, load-more and loading,
 * empty and error states. onCreate reads the PageEntity argument, builds a SubPageViewModel for it
 * and observes its feeds, loading and errors LiveData; onViewCreated wires the recycler, span
 * sizes, decoration, refresh callbacks and retry button once. The constructor registers a binder
 * per PageItemDataSource item type in a MultiTypeAdapter and gives every click-aware binder one
 * listener that routes clicks, reservations, exposure reports and reservation checks to static
 * dispatchers. Scroll events reach outerRecyclerEventListener only while this page is the
 * displayed one.
 */
package com.galmevel.module_page

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.galmevel.apiservice.SCApiService
import com.galmevel.module_page.base.ViewPagerTabSelectFragment
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.isADFeed
import com.galmevel.module_page.bean.rankInPageItem
import com.galmevel.module_page.itembinder.ClickEventViewBinder
import com.galmevel.module_page.itembinder.OnPageItemEventListener
import com.galmevel.module_page.itembinder.PageItemBannerBinder
import com.galmevel.module_page.itembinder.PageItemEventDispatcher
import com.galmevel.module_page.itembinder.PageItemFeedAdBinder
import com.galmevel.module_page.itembinder.PageItemFeedAdStyle2Binder
import com.galmevel.module_page.itembinder.PageItemHorizontalScrollGridBinder
import com.galmevel.module_page.itembinder.PageItemLiveChannelPlay
import com.galmevel.module_page.itembinder.PageItemNavIconBinder
import com.galmevel.module_page.itembinder.PageItemPaginationListBinder
import com.galmevel.module_page.itembinder.PageItemScrollHorizontalRecyclerBinder
import com.galmevel.module_page.itembinder.PageItemScrollTitleBinder
import com.galmevel.module_page.itembinder.PageItemSingleBinder
import com.galmevel.module_page.itembinder.PageItemTitleBinder
import com.galmevel.module_page.player.util.PlayerEventDispatcher
import com.galmevel.module_page.ui.PageItemDecoration
import com.galmevel.module_page.utils.UserOperation
import com.galmevel.module_page.utils.UserOperationData
import com.galmevel.module_page.utils.binders
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.rxjava3.core.Single

import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.dip

/**
 * Argument key; newInstance and onCreate use the same "page" literal.
 */
const val ARG_PAGE = "page"

class SubPageFragment: ViewPagerTabSelectFragment() {
    companion object {
        const val TAG = "SubPageFragment-NewPage"

        /**
         * Stores the page as a Serializable argument so it is restored with the fragment; onCreate
         * reads it back to build the view model.
         */
        fun newInstance(page: PageEntity): SubPageFragment {
            val fragment = SubPageFragment()
            val bundle = Bundle()
            bundle.putSerializable("page",page)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var page: PageEntity? = null

    private lateinit var viewModel: SubPageViewModel


    override val contentLayoutId = R.layout.sub_page_fragment

    /**
     * Set at the end of the one-time view setup in onViewCreated; isViewInit reads it to skip
     * repeating that setup.
     */
    var viewHasBeenInitialized = false

    private val adapter = MultiTypeAdapter()

    override var isActive: Boolean = false

    /**
     * Reports the page as viewed to the analytics hook, if set; runCatching discards any exception
     * thrown while building or sending it.
     */
    override fun onActive() {
        super.onActive()
        Log.d(TAG,"onActive  ${page?.name}")
        runCatching {
            UserOperation.userAnalysisOperation?.let { op ->
                val operationData = UserOperationData()
                operationData.dataType = 1
                operationData.content_id = page?.id ?: 0
                operationData.content_type = 11 //TODO 页面
                // The title is built from categoryName, dropped when it starts with "commonPage",
                // then name, or else alias, joined by ':'. Example: categoryName "Films" with name
                // "Drama" gives "Films:Drama"; categoryName "commonPage1" with empty name and
                // alias "Home" gives "Home".
                val contentTitle = page?.categoryName?:""
                operationData.content_title = if (contentTitle.startsWith("commonPage")) "" else contentTitle
                if (!page?.name.isNullOrEmpty()) {
                    if (operationData.content_title.isNullOrEmpty()) {
                        operationData.content_title = page?.name
                    } else {
                        operationData.content_title = operationData.content_title + ":" + page?.name
                    }
                } else if (!page?.alias.isNullOrEmpty()) {
                    if (operationData.content_title.isNullOrEmpty()) {
                        operationData.content_title = page?.alias
                    } else {
                        operationData.content_title = operationData.content_title + ":" + page?.alias
                    }
                }
                op.setData(operationData)
            }
        }

    }

    override fun onDeactivate() {
        super.onDeactivate()
        Log.d(TAG,"onDeactivate  ${page?.name}")
    }

    /**
     * Outer scroll observer; gets this list's scroll events only while isCurrentDisplayPage is
     * true, plus a synthetic upward scroll on pull-to-refresh.
     */
    var outerRecyclerEventListener: RecyclerView.OnScrollListener? = null

    /**
     * Runs at construction, before arguments are read; the listener below reads page when an event
     * fires, so it sees the value set in onCreate.
     */
    init {
        adapter.register(PageItemDataSource.SingleItem::class.java).to(
            //按feed类型和每行数量选择binder
            PageItemFeedAdBinder(),
            PageItemSingleBinder(),
            PageItemFeedAdStyle2Binder()
        ).withClassLinker { _, t ->
            return@withClassLinker when {
                // Binder choice for SingleItem: when isADFeed() is true, rowNum 1 uses Style2 and
                // rowNum 2 or more uses the FeedAd binder; anything else, including an ad with
                // rowNum 0, uses the single binder.
                t.feed.isADFeed() && t.rowNum == 1 -> PageItemFeedAdStyle2Binder::class.java
                t.feed.isADFeed() && t.rowNum > 1 -> PageItemFeedAdBinder::class.java
                else -> PageItemSingleBinder::class.java
            }
        }
        adapter.register(PageItemDataSource.TitleItem::class.java,PageItemTitleBinder())
        adapter.register(PageItemDataSource.PlayLiveChannelItem::class.java,PageItemLiveChannelPlay())
        adapter.register(PageItemDataSource.ScrollItem::class.java,PageItemScrollHorizontalRecyclerBinder())
        adapter.register(PageItemDataSource.ScrollTitleItem::class.java,PageItemScrollTitleBinder())
        adapter.register(PageItemDataSource.NavIconItem::class.java,PageItemNavIconBinder())
        adapter.register(PageItemDataSource.PaginationItem::class.java,PageItemPaginationListBinder())
        adapter.register(PageItemDataSource.BannerItem::class.java,PageItemBannerBinder())
        adapter.register(PageItemDataSource.HorizontalScrollGridItem::class.java,PageItemHorizontalScrollGridBinder())



        // One listener shared by the click-aware binders; each method does nothing, or returns
        // null or false, when the needed dispatcher, bean or page is missing.
        val listener = object : OnPageItemEventListener {
            override fun onItemClick(
                view: View?,
                bean: PageDetailBean.SectionBean.FeedBean?,
                pageItemData: PageItemDataSource
            ) {
                PageItemEventDispatcher.pageItemClickDeal?.onItemClick(view,bean ?: return,pageItemData,page ?: return)
            }

            override fun dealContentSubscribe(
                preAppointed: Boolean,
                model: PageDetailBean.SectionBean.FeedBean
            ): Single<Boolean>? {
                return PageItemEventDispatcher.reservationDeal?.dealReservation(preAppointed,model,page ?: return null)
            }

            override fun reportExposure(
                position: Int,
                item: PageDetailBean.SectionBean.FeedBean,
                pageItem: PageItemDataSource
            ) {
                // Exposure is reported only for non-ad items in sections laid out one per row; a
                // null numPerRow reports nothing.
                val rowNum = pageItem.section.style?.numPerRow
                if (rowNum != null && rowNum == 1 && !item.isADFeed()) {
                    PageItemEventDispatcher.exposeFeed?.dealFeedExpose(
                        item.title ?: "",
                        pageItem.section.name ?: "",
                        item.rankInPageItem(pageItem),
                        page?.name ?: ""
                    )
                }
            }

            override fun isContentSubscribe( type: Int, id: Long): Boolean =
                PlayerEventDispatcher.epgReserveListener?.isReserve(type, id) ?: false
        }
        // Only binders that are ClickEventViewBinder get the listener; the others receive no item
        // events.
        adapter.binders().forEach { binder ->
            if (binder is ClickEventViewBinder<*, *>) {
                binder.itemEventListener = listener
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG,"onCreateView ${page?.name}")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (arguments?.get("page") as? PageEntity)?.let {
            // Everything below, including the lateinit viewModel, is set only when a PageEntity
            // sits under "page"; onViewCreated reads viewModel, so the fragment must be built
            // through newInstance.
            page = it
            Log.i(TAG, "onActivityCreated page: ${page!!.name}")
            // The factory runs only when the provider holds no SubPageViewModel for this fragment
            // yet, so a retained instance keeps its original api service and page.
            viewModel = ViewModelProvider(this, object : ViewModelProvider.NewInstanceFactory(){
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SubPageViewModel(
                        SCApiService(requireContext()),
                        page!!
                    ) as T
                }
            }).get(SubPageViewModel::class.java)
            // These observers are bound to the fragment's lifecycle, not the activity's.
            viewModel.feeds.observe(this, Observer {
                Log.d(TAG,"fetched feeds, $it")
                // A null or empty list shows the empty state and leaves the adapter's previous
                // items in place.
                if (!it.isNullOrEmpty()) {
                    adapter.setItems(it)
                    adapter.notifyDataSetChanged()
                    setViewState(MultiStateView.VIEW_STATE_CONTENT)
                } else {
                    setViewState(MultiStateView.VIEW_STATE_EMPTY)
                }
            })

            viewModel.loading.observe(this, Observer<Boolean> {
                Log.i(TAG,"loading ==> $it")
                // Loading shows the loading state only when feeds already holds an empty list; a
                // null value or existing items keep the current state. When loading ends, both the
                // refresh and load-more indicators are closed, whichever was running.
                if (it ?: false) {
                    if (viewModel.feeds.value?.isEmpty() == true) {
                        setViewState(MultiStateView.VIEW_STATE_LOADING)
                    }
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
            })

            viewModel.errors.observe(this, Observer {
                Log.w(TAG,"some error happened. $it")
                setViewState(MultiStateView.VIEW_STATE_ERROR)
            })

            // Starts the first load as soon as the view model exists, before the view is created.
            viewModel.reload()
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isViewInit()) {
            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).apply {
                isNestedScrollingEnabled = false
                adapter = this@SubPageFragment.adapter
                // activeables is checked first so the same recycler is not added twice.
                if (!activeables.contains(this)) {
                    activeables.add(this)
                }
            }

            // Span size is 120 / rowNum, so rows of 1, 2, 3, 4, 5, 6, 8 or 10 items divide evenly;
            // rowNum 3 gives 40 per item, while 7 gives 17 each and leaves one span over.
            val grids = 120
            val layoutManager = GridLayoutManager(requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).context, grids)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // rowNum below 1 is treated as 1, giving a full 120-span row; a position
                    // beyond the current list gets span 1.
                    return viewModel.feeds.value?.getOrNull(position)?.let { return grids / it.rowNum.coerceAtLeast(1)  }
                        ?: 1
                }
            }
            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).layoutManager =
                layoutManager

            // The decoration converts dp with the activity's dip and looks up the item at a given
            // position in the current feeds.
            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).addItemDecoration(
                PageItemDecoration({
                    requireActivity().dip(it)
                }, { i ->
                    viewModel.feeds.value?.getOrNull(i)
                })
            )

            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the displayed page forwards scrolls, so pages held off screen do not
                    // move the outer listener.
                    if (this@SubPageFragment.isCurrentDisplayPage){
                        outerRecyclerEventListener?.onScrollStateChanged(recyclerView, newState)
                    }

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (this@SubPageFragment.isCurrentDisplayPage){
                        outerRecyclerEventListener?.onScrolled(recyclerView, dx, dy)
                    }
                }
            })
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                setOnRefreshListener(object : OnRefreshListener{
                    override fun onRefresh(it: RefreshLayout) {
                        Log.i(TAG,"Pull To Refresh ")
                        // Before refreshing, the outer listener is told of a settling state and a
                        // dy of -1, as if the list scrolled upward.
                        outerRecyclerEventListener?.onScrollStateChanged(requireView().findViewById<ExposeRecyclerView>(R.id.recycleView), RecyclerView.SCROLL_STATE_SETTLING)
                        outerRecyclerEventListener?.onScrolled(requireView().findViewById<ExposeRecyclerView>(R.id.recycleView),0,-1)
                        viewModel.pullToRefresh()
                    }
                })
                setOnLoadMoreListener(object : OnLoadMoreListener{
                    override fun onLoadMore(it: RefreshLayout) {
                        viewModel.loadMore()
                    }
                })
                // Load-more is enabled from hasNext as read once during this setup.
                this.setEnableLoadMore(viewModel.hasNext)
            }
            // Retry on the error view starts a full reload through the view model.
            requireView().findViewById<MultiStateView>(R.id.common_fragment_page_msv)
                ?.getView(MultiStateView.VIEW_STATE_ERROR)
                ?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        viewModel.reload()
                    }

                })

            viewHasBeenInitialized = true
        }

    }


    /**
     * The safe call covers a missing state view, but requireView throws if the fragment has no
     * view.
     */
    private fun setViewState(state: Int) {
        requireView().findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = state
    }

    private fun isViewInit(): Boolean {
        return viewHasBeenInitialized
    }

    /**
     * Jumps to the top, then autoRefresh(100) fires the refresh listener above after a 100 ms
     * delay, which calls pullToRefresh.
     */
    fun refresh() {
        requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)?.scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh(100)
    }

    /**
     * Smooth-scrolls to the first item without reloading.
     */
    fun scrollToTop() {
        requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)?.smoothScrollToPosition(0)
    }
}
