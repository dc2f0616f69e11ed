/*
 * Hosts a vertically paging feed: a grid recycler view that snaps one item at a time, inside a
 * pull-to-refresh layout and a multi-state view. buildViewModule creates the view model from the
 * page argument, observes its refresh, append, recommendation, loading, error and append-flag
 * data, then starts a reload. initView wires the adapter, snap helper, span lookup, decoration,
 * and scroll and refresh listeners. Results flow from the view model into the shared
 * MultiTypeAdapter, while scroll settling drives per-item recommendation fetches through
 * loadItemRecommend. Many methods dereference view!!, so they must run only while the fragment's
 * view exists.
 */
package com.galmevel.module_page

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button

import com.galmevel.apiservice.SCApiService
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.isADFeed
import com.galmevel.module_page.itembinder.ClickEventViewBinder
import com.galmevel.module_page.itembinder.OnPageItemEventListener
import com.galmevel.module_page.itembinder.PageItemEventDispatcher
import com.galmevel.module_page.itembinder.PageItemFullFillFeedBinder
import com.galmevel.module_page.player.util.PlayerEventDispatcher
import com.galmevel.module_page.ui.CenterSmoothScroller
import com.galmevel.module_page.ui.PageItemDecoration
import com.galmevel.module_page.ui.playitemview.FullFillFeedView
import com.galmevel.module_page.utils.FixGridLayoutManager
import com.galmevel.module_page.utils.binders
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import kotlin.jvm.internal.Ref

import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.dip

class FullFillPageFragment : AbsPageFragment() {
    companion object {
        const val TAG = "JBPageFragment-NewPage"
        /**
         * Stores the page as a serializable argument under "page". buildViewModule reads it back
         * under the same key and does nothing if it is missing.
         */
        fun newInstance(page: PageEntity): FullFillPageFragment {
            val fragment = FullFillPageFragment()
            val bundle = Bundle()
            bundle.putSerializable("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val contentLayoutId: Int = R.layout.jingbian_page_fragment
    lateinit var viewModel: SubLazyLoadPageViewModel
    /**
     * The one adapter shared by the recycler view, the observers, the scroll listener and the span
     * lookup. Binders are registered on it during construction, before any view exists.
     */
    val multiTypeAdapter = MultiTypeAdapter()
    /**
     * findCurrentShowView asks this helper for the snapped view, so it must be attached to the
     * recycler view in initView before that method gives a result.
     */
    private val pagerSnapHelper = PagerSnapHelper()

    init {
        // Runs during construction, so the binder's size lambda and the listener callbacks may
        // touch the view only when they are invoked later.
        initBindBinder(multiTypeAdapter)
    }

    private fun initBindBinder(adapter: MultiTypeAdapter) {
        adapter.register(PageItemDataSource.FullFillPageItem::class.java)
                .to(PageItemFullFillFeedBinder {
                    view!!.findViewById<ExposeRecyclerView>(R.id.recycleView)
                            .measuredWidth to view!!.findViewById<ExposeRecyclerView>(R.id.recycleView).measuredHeight
                })
                .withClassLinker(FullFillItemClassLinker)
        // Shared by every click-capable binder. It routes item events to global dispatchers, and
        // an event is dropped when the relevant dispatcher is null.
        val listener = object : OnPageItemEventListener {
            override fun onItemClick(view: View?, bean: PageDetailBean.SectionBean.FeedBean?, pageItemData: PageItemDataSource) {
                // Returns without dispatching if either the bean or the page is null.
                PageItemEventDispatcher.pageItemClickDeal?.onItemClick(view, bean ?: return, pageItemData, page ?: return)
            }

            override fun dealContentSubscribe(add: Boolean, feedBean: PageDetailBean.SectionBean.FeedBean): Single<Boolean>? {
                // Yields null when no reservation handler is registered or the page is unset.
                return PageItemEventDispatcher.reservationDeal?.dealReservation(add, feedBean, page ?: return null)
            }

            override fun isContentSubscribe(sourceId: Int, timeStamp: Long): Boolean {
                // Defaults to not subscribed when no reserve listener is registered.
                return PlayerEventDispatcher.epgReserveListener?.isReserve(sourceId, timeStamp) ?: false
            }

            override fun scrollToPosition(position: Int) {
                // Out-of-range positions are ignored. The target item is flagged as auto-scrolled
                // first, and that flag is later sent with exposure reports as itemScrollMode.
                if (position < multiTypeAdapter.itemCount) {
                    (multiTypeAdapter.items[position] as? PageItemDataSource.FullFillPageItem)?.let {
                        it.setAutoScrollMode()
                    }
                    // Scrolling animates through the layout manager using this custom scroller
                    // aimed at the target position.
                    val smoothScroller = CenterSmoothScroller(requireContext())
                    smoothScroller.targetPosition = position
                    view!!.findViewById<ExposeRecyclerView>(R.id.recycleView)?.layoutManager?.startSmoothScroll(
                            smoothScroller)
                }
            }

            override fun getPageName(): String {
                return page?.name ?: ""
            }

            override fun reportExposure(position: Int, feed: PageDetailBean.SectionBean.FeedBean, pageItemDataSource: PageItemDataSource) {
                // Only full-fill items are reported. A null title, section name or page name is
                // sent as an empty string.
                if (pageItemDataSource is PageItemDataSource.FullFillPageItem) {
                    PageItemEventDispatcher.exposeFeed?.dealFeedExpose(feed.title
                            ?: "",
                            pageItemDataSource.section.name ?: "",
                            position,
                            page?.name ?: "",
                            (pageItemDataSource as? PageItemDataSource.FullFillPageItem)?.itemScrollMode)
                }
            }
        }
        // The listener is attached to every registered binder that accepts click events; other
        // binders are left untouched.
        adapter.binders().forEach {
            if (it is ClickEventViewBinder<*, *>) {
                it.itemEventListener = listener
            }
        }
    }

    override fun buildViewModule() {
        (arguments?.get("page") as? PageEntity)?.let {
            page = it
            Log.i(TAG, "onActivityCreated page: ${page!!.name}")
            // A custom factory is needed because the view model takes an API service and the page.
            // ViewModelProvider returns the stored instance for this fragment if one already
            // exists.
            viewModel = ViewModelProvider(this, object : ViewModelProvider.NewInstanceFactory() {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SubLazyLoadPageViewModel(SCApiService(requireContext()), page!!) as T
                }
            }).get(SubLazyLoadPageViewModel::class.java)
            // Lazily loaded feeds are only passed to resetSections; the adapter's item list is not
            // replaced here.
            viewModel.lazyLoadFeed.observe(this, Observer { pageDetailBean ->
                val dataSource = pageDetailBean?.filterIsInstance<PageItemDataSource.FullFillPageItem>()
                multiTypeAdapter.resetSections(dataSource)
            })
            viewModel.recommendLoadFeed.observe(this, Observer {
                // Chains the next page onto the current list: the first appended item becomes the
                // nextFeed of the last adapter item. If that last item is the one on screen, it
                // shows the next feed content at once. On an empty adapter the index lookup
                // throws, and the error is only logged.
                try {
                    val dataSource = it?.filterIsInstance<PageItemDataSource.FullFillPageItem>()
                    val last = multiTypeAdapter.items[multiTypeAdapter.items.size - 1]
                            as? PageItemDataSource.FullFillPageItem
                    val nextList = dataSource?.firstOrNull()
                    last?.nextFeed = nextList?.feed
                    val currentView = findCurrentShowView()
                    if (findCurrentShowView()?.dataItem == last) {
                        currentView?.displayNextFeedContent()
                        Log.i(TAG, "next page fill into ${last?.feed?.title}")
                    } else {
                        Log.i(TAG, "next page append to :${last?.feed?.title}")
                    }
                    Log.i(TAG, "next page fist item is :${nextList?.feed?.title}")
                    multiTypeAdapter.resetSections(dataSource)
                } catch (e: Exception) {
                    Log.e(TAG, "append feed error", e)
                }
            })
            // A refresh replaces the adapter items wholesale. A non-empty result shows content and
            // fetches recommendations for the first item, an empty list shows the empty state, and
            // a null value is ignored.
            viewModel.refreshFeed.observe(this, Observer { pageDetailBean ->
                Log.d(TAG, "fetched feeds, $pageDetailBean")
                val dataSource = pageDetailBean?.filterIsInstance<PageItemDataSource.FullFillPageItem>()
                dataSource?.let {
                    multiTypeAdapter.resetSections(dataSource)
                    if (dataSource.isNotEmpty()) {
                        multiTypeAdapter.items = dataSource
                        multiTypeAdapter.notifyDataSetChanged()
                        setViewState(0)
                        loadItemRecommend(0)
                    } else {
                        setViewState(2)
                    }
                }
            })
            viewModel.refinedRecommendLoadFeed.observe(this, Observer { recommend ->
                Log.d(TAG, "recommend is $recommend}")
                // Recommendations are matched on both section id and feed content id, and both ids
                // must be non-null.
                if (recommend?.recommendFeeds == null) {
                    return@Observer
                }
                val adapterItems = multiTypeAdapter.items
                // If the snapped view holds the matching item, the data goes straight into that
                // view and no adapter item is updated.
                findCurrentShowView()?.let {
                    val dataItem = it.dataItem as? PageItemDataSource.FullFillPageItem
                    if (dataItem?.sectionId != null
                            && (dataItem.sectionId == recommend.sectionId)
                            && dataItem.feed.contentId != null
                            && (dataItem.feed.contentId == recommend.feedContentId)
                    ) {
                        it.setRecommendData(recommend.recommendFeeds)
                        Log.d(TAG, "recommend fill into current display ${dataItem.feed.title}")
                        return@Observer
                    }
                }
                // Otherwise the last matching adapter item is chosen, so among duplicates the one
                // furthest down wins.
                val item = adapterItems.lastOrNull {
                    it is PageItemDataSource.FullFillPageItem
                            && it.sectionId != null
                            && (it.sectionId == recommend.sectionId)
                            && it.feed.contentId != null
                            && (it.feed.contentId == recommend.feedContentId)
                } as? PageItemDataSource.FullFillPageItem

                if (item != null) {
                    val index = adapterItems.indexOf(item)
                    Log.d(TAG, "recommend fill into next index = $index contentId= ${item.feed.title}")
                    val view = getView()!!.findViewById<ExposeRecyclerView>(R.id.recycleView)?.layoutManager?.findViewByPosition(index)
                    // The list is stored on the item so a later rebind shows it. A laid-out feed
                    // view is updated directly; otherwise only that one position is re-bound.
                    item.refinedRecommendList = recommend.recommendFeeds
                    if (view is FullFillFeedView) {
                        view.setRecommendData(recommend.recommendFeeds)
                    } else {
                        multiTypeAdapter.notifyItemRangeChanged(index, 1)
                    }
                }
                Unit
            })
            viewModel.loading.observe(this, Observer { isLoading ->
                if (isLoading != true) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                        it.finishRefresh()
                    }
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                        it.finishLoadMore()
                    }
                } else {
                    // While loading, the loading state is shown only if a refresh has already
                    // delivered an empty list. With no refresh value yet, the state is left
                    // unchanged.
                    viewModel.refreshFeed.value?.let {
                        if (it.isEmpty()) {
                            setViewState(3)
                        }
                    }
                }
            })
            viewModel.errors.observe(this, Observer {
                Log.w(TAG, "some error happened. $it")
                // Any error switches the whole page to the error state, whose retry button calls
                // reload.
                setViewState(1)
            })
            viewModel.isAppendLoadType.observe(this, AppendLoadObserver(this))
            // Triggers the first fetch after all observers are registered.
            viewModel.reload()
        }
    }

    override fun onActive() {
        Log.i("Activeable.Tag-NewPage", "${page?.name}")
        // A forced reload clears the list, deactivates the recycler view and returns to the top
        // before requesting fresh data. The flag is reset first, so this happens once per request.
        if (isForceReload) {
            isForceReload = false
            multiTypeAdapter.items.clear()
            multiTypeAdapter.notifyDataSetChanged()
            view!!.findViewById<ExposeRecyclerView>(R.id.recycleView)?.onDeactivate()
            view!!.findViewById<ExposeRecyclerView>(R.id.recycleView)?.scrollToPosition(0)
            viewModel.pullToRefresh()
        }
        super.onActive()
    }

    override fun initView() {
        val recyclerView = view!!.findViewById<ExposeRecyclerView>(R.id.recycleView).apply {
            isNestedScrollingEnabled = false
            adapter = multiTypeAdapter
        }
        // Keeps the recycler view in activeables at most once.
        if (!this.activeables.contains(recyclerView)) {
            Log.i("Activeable.Tag-NewPage", "add recycler")
            activeables.add(recyclerView)
        }
        // The snap helper makes each fling settle on one item, which findCurrentShowView and
        // getCurrentPosition depend on.
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        // The grid has 120 spans; each item takes 120 / rowNum of them
        view!!.findViewById<ExposeRecyclerView>(R.id.recycleView).layoutManager = FixGridLayoutManager(
                recyclerView.context, 120).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Example: rowNum 2 gives 60 spans, two items per row. rowNum 7 gives 17,
                    // leaving one span unused. Positions past the adapter, or items that are not
                    // page items, take the full width.
                    if (multiTypeAdapter.itemCount > position) {
                        val dataItem = multiTypeAdapter.items[position] as? PageItemDataSource
                        dataItem?.let {
                            return 120 / dataItem.rowNum
                        }
                    }
                    return 120
                }
            }
        }
        recyclerView.addItemDecoration(PageItemDecoration({ requireActivity().dip(it) }) {
            // The decoration gets a dip converter and a position-to-item lookup that returns null
            // past the end.
            multiTypeAdapter.run { if (itemCount > it) items[it] else null }
        })
        // One holder shared with the scroll listener, so each idle state can dispose the timer set
        // by the previous one.
        val delayFill = Ref.ObjectRef<Disposable?>()
        delayFill.element = null
        recyclerView.addOnScrollListener(FeedScrollListener(delayFill, this@FullFillPageFragment))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            it.setOnRefreshListener {
                Log.i(TAG, "Pull To Refresh ")
                // Before refreshing, any outer listener is told the list is settling and then gets
                // a dy of -1, as if it had scrolled one pixel toward its start.
                outerRecyclerEventListener?.onScrollStateChanged(view!!.findViewById<ExposeRecyclerView>(R.id.recycleView),
                        RecyclerView.SCROLL_STATE_SETTLING)
                outerRecyclerEventListener?.onScrolled(view!!.findViewById<ExposeRecyclerView>(R.id.recycleView), 0, -1)
                viewModel.pullToRefresh()
            }
        }
        // View state 1 is the error view, and its retry button reloads the page.
        view!!.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.getView(1)?.let {
            it.findViewById<Button>(R.id.btn_retry)?.let {
                it.setOnClickListener {
                    viewModel.reload()
                }
            }
        }
    }

    override fun scrollToTop() {
    }

    override fun refresh() {
    }

    /**
     * Returns the view the snap helper currently aligns. It is null when there is no such view or
     * it is not a feed view.
     */
    private fun findCurrentShowView(): FullFillFeedView? {
        return view!!.findViewById<ExposeRecyclerView>(R.id.recycleView)?.layoutManager?.let {
            pagerSnapHelper.findSnapView(it) as? FullFillFeedView
        }
    }

    /**
     * Returns the adapter position of the snapped view. It is null when there is no snapped view
     * or layout manager, or when the layout manager reports -1.
     */
    internal fun getCurrentPosition(): Int? {
        val currentView = findCurrentShowView() ?: return null
        val position = view!!.findViewById<ExposeRecyclerView>(R.id.recycleView)?.layoutManager?.getPosition(
                currentView)
        if (position == -1) {
            return null
        }
        return position
    }

    // States used here: 0 content, 1 error, 2 empty, 3 loading
    fun setViewState(i: Int) {
        view!!.findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.viewState = i
    }

    /**
     * Takes several positions and skips any that are out of range, that are not page items, that
     * are ad feeds, or that already hold recommendations. The only-if-empty check is what keeps
     * repeated idle states from refetching an item once its list is stored.
     */
    internal fun loadItemRecommend(vararg index: Int) {
        index.forEach { i ->
            multiTypeAdapter.items.getOrNull(i)?.let {
                (it as? PageItemDataSource.FullFillPageItem)?.let {
                    if (it.refinedRecommendList.isNullOrEmpty() && !it.feed.isADFeed()) {
                        Log.d(TAG, "fetch recommend for title = ${it.feed.title} index = $i contentId= ${it.feed.contentId}")
                        viewModel.loadFeedRecommend(it)
                    }
                }
            }
        }
    }
}
