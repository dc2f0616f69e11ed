/*
 * Shows one page's sections in a grid RecyclerView, filled from a view model that loads a first
 * batch and then further sections. The constructor registers every item binder on the shared
 * adapter and gives each click-capable binder a listener that forwards clicks, reservations,
 * exposure reports, scroll requests and removals to global dispatchers or back to this adapter.
 * buildViewModule creates the view model for the page, observes its live data to replace adapter
 * items and switch the multi-state view, and then starts the first load. initView wires the
 * adapter, a 120-span grid, decoration, scroll forwarding, pull-to-refresh and retry. onActive
 * clears the list and refreshes when a forced reload is pending.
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
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.isADFeed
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
import com.galmevel.module_page.ui.CenterSmoothScroller
import com.galmevel.module_page.ui.PageItemDecoration
import com.galmevel.module_page.utils.FixGridLayoutManager
import com.galmevel.module_page.utils.binders
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.core.Single

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.dip

open class SubLazyLoadPageFragment : AbsPageFragment() {

    override val contentLayoutId: Int
        get() = R.layout.sub_page_fragment

    /**
     * Only stores the flag in the private field; setting it has no side effect here.
     */
    override var isActive: Boolean
        get() = active
        set(isActive) {
            active = isActive
        }

    private var active: Boolean = false

    /**
     * Assigned in buildViewModule; onActive with a pending forced reload reads it, so it throws if
     * that runs before buildViewModule.
     */
    internal lateinit var viewModel: SubLazyLoadPageViewModel

    /**
     * Created before the init block runs, so registration can use it; the listeners, observers,
     * span lookup and decoration all read its items list.
     */
    val multiTypeAdapter = MultiTypeAdapter()

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below
     * multiTypeAdapter or it would see a null adapter.
     */
    init {
        initBindBinder()
    }

    fun initBindBinder() {
        // One item class maps to three binders, and the linker below picks one per item instead of
        // per class.
        multiTypeAdapter.register(PageItemDataSource.SingleItem::class.java)
            .to(
                PageItemFeedAdBinder(),
                PageItemSingleBinder(),
                PageItemFeedAdStyle2Binder()
            )
            .withClassLinker(object : ClassLinker<PageItemDataSource.SingleItem> {
                override fun index(
                    position: Int,
                    t: PageItemDataSource.SingleItem
                ): Class<out ItemViewBinder<PageItemDataSource.SingleItem, *>> {
                    // An ad feed with rowNum 1 uses the style-2 ad binder, and one with rowNum 2
                    // uses the plain ad binder; an ad with rowNum 0 or less, and any non-ad feed,
                    // falls to the single binder.
                    return when {
                        t.feed.isADFeed() && t.rowNum == 1 -> PageItemFeedAdStyle2Binder::class.java
                        t.feed.isADFeed() && t.rowNum > 1 -> PageItemFeedAdBinder::class.java
                        else -> PageItemSingleBinder::class.java
                    }
                }
            })

        multiTypeAdapter.register(PageItemDataSource.TitleItem::class.java, PageItemTitleBinder())
        multiTypeAdapter.register(
            PageItemDataSource.PlayLiveChannelItem::class.java,
            PageItemLiveChannelPlay()
        )
        multiTypeAdapter.register(
            PageItemDataSource.ScrollItem::class.java,
            PageItemScrollHorizontalRecyclerBinder()
        )
        multiTypeAdapter.register(
            PageItemDataSource.ScrollTitleItem::class.java,
            PageItemScrollTitleBinder()
        )
        multiTypeAdapter.register(
            PageItemDataSource.NavIconItem::class.java,
            PageItemNavIconBinder()
        )
        multiTypeAdapter.register(
            PageItemDataSource.PaginationItem::class.java,
            PageItemPaginationListBinder()
        )
        multiTypeAdapter.register(PageItemDataSource.BannerItem::class.java, PageItemBannerBinder())
        multiTypeAdapter.register(
            PageItemDataSource.HorizontalScrollGridItem::class.java,
            PageItemHorizontalScrollGridBinder()
        )
        // Runs after every register call, so each registered binder that is a ClickEventViewBinder
        // gets its own listener instance; binders registered later would get none.
        multiTypeAdapter.binders()
            .forEach {
                (it as? ClickEventViewBinder<*, *>)?.itemEventListener = (
                    object : OnPageItemEventListener {
                        override fun onItemClick(
                            view: View?,
                            bean: PageDetailBean.SectionBean.FeedBean?,
                            pageItemData: PageItemDataSource
                        ) {
                            // A null bean or null page ends the call without dispatching, and so
                            // does a missing click handler.
                            PageItemEventDispatcher.pageItemClickDeal?.onItemClick(
                                view,
                                bean ?: return,
                                pageItemData,
                                page ?: return
                            )
                        }

                        override fun dealContentSubscribe(
                            state: Boolean,
                            feedBean: PageDetailBean.SectionBean.FeedBean
                        ): Single<Boolean>? {
                            // Gives null when no reservation handler is set or the page is null.
                            return PageItemEventDispatcher.reservationDeal?.dealReservation(
                                state,
                                feedBean,
                                page ?: return null
                            )
                        }

                        override fun isContentSubscribe(channelId: Int, epgId: Long): Boolean {
                            // Without a reserve listener every program counts as not reserved.
                            return PlayerEventDispatcher.epgReserveListener?.isReserve(
                                channelId,
                                epgId
                            ) ?: false
                        }

                        override fun scrollToPosition(index: Int) {
                            // Indices at or past the item count are ignored; requireView throws if
                            // the fragment has no view at that moment.
                            if (index < multiTypeAdapter.itemCount) {
                                val linearSmoothScroller = CenterSmoothScroller(requireContext()).apply {
                                    targetPosition = index
                                }

                                requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)
                                    ?.layoutManager?.startSmoothScroll(linearSmoothScroller)
                            }

                        }

                        override fun reportExposure(
                            index: Int,
                            feed: PageDetailBean.SectionBean.FeedBean,
                            pageItemDataSource: PageItemDataSource
                        ) {
                            // Only feeds in single-column sections that are not ads are reported;
                            // missing title, section or page names are sent as empty strings.
                            if (pageItemDataSource.section.style?.numPerRow == 1 && !feed.isADFeed()) {
                                PageItemEventDispatcher.exposeFeed?.dealFeedExpose(
                                    feed.title ?: "",
                                    pageItemDataSource.section.name ?: "",
                                    index,
                                    page?.name ?: ""
                                )
                            }
                        }

                        override fun onRemoveItem(itemDataSource: PageItemDataSource) {
                            // Finds the first item equal to the given one; an item not in the list
                            // is ignored, and notifyItemRemoved keeps the other rows in place
                            // instead of rebinding all of them.
                            val index = multiTypeAdapter.items.indexOf(itemDataSource)
                            if (index != -1) {
                                multiTypeAdapter.items.removeAt(index)
                                multiTypeAdapter.notifyItemRemoved(index)
                            }
                        }
                    }
                )
            }
    }

    override fun onActive() {
        // Logs the page name and whether a forced reload is pending.
        Log.d(TAG, "onActivate ${page?.name}, ${if (isForceReload) "" else "不"}需要强制加载")
        // The flag is cleared first, so one request produces one reload; items are cleared before
        // the refresh so stale rows are not shown while it loads.
        if (isForceReload) {
            isForceReload = false
            multiTypeAdapter.items.clear()
            multiTypeAdapter.notifyDataSetChanged()
            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)?.onDeactivate()
            // Both lookups go through requireView, which throws if this runs while the fragment
            // has no view.
            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)?.scrollToPosition(0)
            viewModel.pullToRefresh()
        }
        // The superclass call comes after the reset, so it sees an already-emptied list when a
        // reload was forced.
        super.onActive()
    }

    override fun onDeactivate() {
        super.onDeactivate()
        Log.d(TAG, "onDeactivate  ${page?.name}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView ${page?.name}")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun buildViewModule() {

        // page!! throws here if the page argument is missing, before any view model exists.
        Log.i(TAG, "onActivityCreated page: ${page!!.name}")
        // The factory only runs when this fragment's store has no instance of the class yet, and
        // then builds the view model from a new API service and the page.
        viewModel =
            ViewModelProvider(
                this, object : ViewModelProvider.NewInstanceFactory() {
                    override fun <A : ViewModel> create(modelClass: Class<A>): A {
                        val context = requireContext()
                        val service = SCApiService(context)
                        @Suppress("UNCHECKED_CAST")
                        return SubLazyLoadPageViewModel(service, page!!) as A
                    }
                })
                .get(SubLazyLoadPageViewModel::class.java)

        // All observers use the activity as lifecycle owner, so they can fire after this
        // fragment's view is gone; that is why the handlers below reach views through view?.
        viewModel.lazyLoadFeed.observe(
            requireActivity(),
            Observer { feeds -> multiTypeAdapter.resetSections(feeds) })

        // Lazy and recommended batches both go through resetSections on the same adapter.
        viewModel.recommendLoadFeed.observe(
            requireActivity(),
            Observer { feeds -> multiTypeAdapter.resetSections(feeds) })

        viewModel.refreshFeed.observe(
            requireActivity(),
            Observer { feeds ->
                Log.d(TAG, "fetched feeds, $feeds")
                // FullFillPageItem entries are dropped, and a null list becomes empty. A refresh
                // that returns only such entries shows the empty state.
                val items = feeds?.filter { it !is PageItemDataSource.FullFillPageItem } ?: listOf()
                if (items.isNotEmpty()) {
                    multiTypeAdapter.items = items
                    multiTypeAdapter.notifyDataSetChanged()
                    // Section loading starts only after a non-empty refresh has filled the
                    // adapter.
                    viewModel.loadSections()
                    setViewState(MultiStateView.VIEW_STATE_CONTENT)
                } else {
                    setViewState(MultiStateView.VIEW_STATE_EMPTY)
                }
            }
        )

        viewModel.loading.observe(requireActivity(), Observer { loading ->
            Log.i(TAG, "loading ==> $loading")
            // A null value counts as not loading, and both the refresh and load-more spinners are
            // stopped.
            if (!(loading ?: false)) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            } else if (viewModel.refreshFeed.value?.isEmpty() == true) {
                setViewState(MultiStateView.VIEW_STATE_LOADING)
            }
        })

        viewModel.errors.observe(requireActivity(), Observer { error ->
            Log.w(TAG, "some error happened. $error")
            setViewState(MultiStateView.VIEW_STATE_ERROR)
        })

        // Load-more is enabled only for an explicit true; null or false turns it off, and the
        // listener is set again on each true.
        viewModel.isAppendLoadType.observe(requireActivity(), Observer { autoLoad ->
            if (autoLoad == true) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.setOnLoadMoreListener { viewModel.loadMore() }
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.setEnableLoadMore(autoLoad)
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.setEnableLoadMore(false)
            }
        })
        // The first load starts only after every observer above is registered.
        viewModel.reload()
    }

    override fun initView() {
        requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).apply {
            isNestedScrollingEnabled = false
            adapter = multiTypeAdapter
            // The check keeps a second initView call from registering the same view twice.
            if (!activeables.contains(this))
                activeables.add(this)
            // 120 spans, each item takes 120 / rowNum of them
            val gridLayoutManager = FixGridLayoutManager(context, 120)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions past the item count, and items that are not PageItemDataSource,
                    // take the full width of 120 spans.
                    return if (multiTypeAdapter.itemCount > position) {
                        val obj = multiTypeAdapter.items[position]
                        if (obj is PageItemDataSource) {
                            // A rowNum below 1 counts as 1. Spans divide evenly only for
                            // divisors of 120: rowNum 3 gives 40 each, but rowNum 7 gives 17, and
                            // 7 × 17 = 119 leaves one span empty.
                            return 120 / obj.rowNum.coerceAtLeast(1)
                        }
                        120
                    } else
                        120
                }
            }
            layoutManager = gridLayoutManager
            addItemDecoration(
                PageItemDecoration(
                    { requireActivity().dip(it) },
                    {
                        // The decoration reads items by position and gets null past the end of the
                        // list.
                        if (multiTypeAdapter.itemCount > it) multiTypeAdapter.items[it] else null
                    }
                )
            )

            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Scroll events reach the outer listener only while this page is the one on
                    // screen.
                    if (isCurrentDisplayPage) {
                        outerRecyclerEventListener?.onScrollStateChanged(recyclerView, newState)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isCurrentDisplayPage)
                        outerRecyclerEventListener?.onScrolled(recyclerView, dx, dy)
                }
            })

        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            Log.i(TAG, "Pull To Refresh ")
            // Unlike the scroll listener, this does not check isCurrentDisplayPage: a settling
            // state and an upward dy of -1 are sent to the outer listener before the refresh
            // starts.
            outerRecyclerEventListener?.onScrollStateChanged(
                requireView().findViewById(R.id.recycleView),
                RecyclerView.SCROLL_STATE_SETTLING
            )
            outerRecyclerEventListener?.onScrolled(
                requireView().findViewById(R.id.recycleView),
                0,
                -1
            )
            viewModel.pullToRefresh()
        }
        // The retry button inside the error view runs the same full reload as the first load.
        requireView().findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.getView(MultiStateView.VIEW_STATE_ERROR)
            ?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
            viewModel.reload()
        }
    }

    /**
     * Does nothing when the view is gone, since observers can fire after it is destroyed.
     */
    private fun setViewState(viewState: Int) {
        view?.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState =
            viewState
    }

    companion object {

        const val TAG = "SubLazyLoad-NewPage"

        /**
         * Stores the page as a serializable argument under the key "page".
         */
        fun newInstance(page: PageEntity): SubLazyLoadPageFragment {
            val fragment = SubLazyLoadPageFragment()
            val bundle = Bundle()
            bundle.putSerializable("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Returns viewHasBeenInitialized unchanged.
     */
    override fun isViewInit(): Boolean = viewHasBeenInitialized

    override fun refresh() {
        // Jumps to the top without animation, then starts the refresh layout after a 100 ms delay;
        // the refresh listener set in initView then calls pullToRefresh.
        requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)?.scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh(100)
    }

    override fun scrollToTop() {
        // Animates back to the top without reloading, unlike refresh.
        requireView().findViewById<ExposeRecyclerView>(R.id.recycleView)?.smoothScrollToPosition(0)
    }
}
