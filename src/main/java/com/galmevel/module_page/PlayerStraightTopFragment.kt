/*
 * Shows one page's feed list under a top player view that plays the page's reserve item.
 * newInstance stores the PageEntity in the arguments. onCreate reads it back, builds a
 * SubPageViewModel, observes its feeds, loading and errors LiveData, and starts the first load.
 * The feeds observer takes the reserve-play item out of the list and hands it to
 * reservePlayControlView; the other items go to the MultiTypeAdapter, whose binders are registered
 * in init. onViewCreated wires the recycler view, the refresh layout, the retry button and the
 * reserve view once per instance.
 */
package com.galmevel.module_page

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.res.Configuration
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
import com.galmevel.module_page.itembinder.ClickEventViewBinder
import com.galmevel.module_page.itembinder.OnPageItemEventListener
import com.galmevel.module_page.itembinder.PageItemBannerBinder
import com.galmevel.module_page.itembinder.PageItemEventDispatcher
import com.galmevel.module_page.itembinder.PageItemFeedAdBinder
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
import com.galmevel.module_page.ui.playitemview.ReservePlayItemView
import com.galmevel.module_page.utils.binders
import com.galmevel.module_page.utils.toPortrait
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.core.Single

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.dip

class PlayerStraightTopFragment : ViewPagerTabSelectFragment() {

    companion object {
        /**
         * The page travels as a Serializable under the key "page". onCreate, onActive,
         * onDeactivate, onCreateView and the dealReserve lambda all read it back by that same key.
         */
        fun newInstance(page: PageEntity): PlayerStraightTopFragment {
            return PlayerStraightTopFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("page", page)
                arguments = bundle
            }
        }

        /**
         * The feeds observer logs with this same string written out literally, not through TAG.
         */
        const val TAG = "PlayerTopFragment"
    }

    /**
     * This is assigned only in onCreate, and only when the "page" argument is a PageEntity.
     * onViewCreated reads viewModel.hasNext, so the fragment must be built with that argument.
     */
    private lateinit var viewModel: SubPageViewModel
    override var isActive = false
    /**
     * This is a copy of the argument. The item event listener in init returns early while it is
     * still null.
     */
    private var page: PageEntity? = null

    /**
     * The layout must contain the ids looked up in onViewCreated: recycleView, refreshLayout,
     * common_fragment_page_msv, reserveItemView and playerView.
     */
    override val contentLayoutId = R.layout.fragment_player_straight_top

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Only logs the page name. The name is read again from the arguments, not from the page field.
     */
    override fun onActive() {
        super.onActive()
        Log.d(TAG, "onActive  ${(arguments?.get("page") as? PageEntity)?.name}")
    }

    override fun onDeactivate() {
        super.onDeactivate()
        Log.d(TAG, "onDeactivate  ${(arguments?.get("page") as? PageEntity)?.name}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView ${(arguments?.get("page") as? PageEntity)?.name}")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (arguments?.get("page") as? PageEntity)?.also { page ->
            this.page = page
            Log.i(TAG, "onActivityCreated page: ${this.page?.name}")

            // The provider is scoped to this fragment, so the factory runs only when no
            // SubPageViewModel exists for it yet. page was assigned just above, so the !! holds
            // when the factory runs.
            viewModel = ViewModelProvider(this, object : ViewModelProvider.NewInstanceFactory() {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SubPageViewModel(SCApiService(requireContext()), this@PlayerStraightTopFragment.page!!) as T
                }
            }).get(SubPageViewModel::class.java)

            // The observers are bound to the fragment's lifecycle, so LiveData delivers to them
            // only from onStart on, after onViewCreated has built the view that setViewState
            // needs. A null or empty list shows the empty state.
            viewModel.feeds.observe(this, object : Observer<List<PageItemDataSource>?> {
                override fun onChanged(feeds: List<PageItemDataSource>?) {
                    Log.d("PlayerTopFragment", "fetched feeds, $feeds")
                    val itemList = feeds?.toMutableList()
                    if (itemList.isNullOrEmpty()) {
                        setViewState(MultiStateView.VIEW_STATE_EMPTY)
                    } else {
                        // the reserve play item is shown in the top player view, not in the list
                        var reservePlayList = itemList.find { it is PageItemDataSource.ReservePlayItem }

                        // Example: feeds [Reserve, Title, Single] send Reserve to the top view and
                        // [Title, Single] to the adapter. Only the first ReservePlayItem is found
                        // and removed. When none exists, the top player is cleared instead.
                        displayTopReservePlayView(reservePlayList != null, reservePlayList)

                        reservePlayList?.also { reservePlayList ->
                            itemList.remove(reservePlayList)
                        }


                        // toMutableList made a new list, so the removal above leaves the view
                        // model's list as it was. The adapter gets a full notifyDataSetChanged,
                        // not a diff.
                        mAdapter.items = itemList
                        mAdapter.notifyDataSetChanged()
                        setViewState(MultiStateView.VIEW_STATE_CONTENT)
                    }
                }
            })

            // When loading ends, both the refresh and the load-more animations are finished. When
            // loading starts, the loading state appears only if the current feeds are an empty
            // list. A null feeds value leaves the view state unchanged.
            viewModel.loading.observe(this, object : Observer<Boolean> {
                override fun onChanged(isLoading: Boolean?) {
                    Log.i(TAG, "loading ==> $isLoading")
                    if (!(isLoading ?: false)) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    } else {
                        (viewModel.feeds.value?.let {
                            if (it.isEmpty()) {
                                setViewState(MultiStateView.VIEW_STATE_LOADING)
                            }
                        })
                    }
                }


            })

            // Any error switches to the error view, whose retry button calls reload.
            viewModel.errors.observe(this, object : Observer<Throwable> {
                override fun onChanged(error: Throwable?) {
                    Log.w(TAG, "some error happened. $error")
                    setViewState(MultiStateView.VIEW_STATE_ERROR)
                }
            })

            // Initial fetch. The result reaches the screen through the feeds observer above.
            viewModel.reload()
        }
    }

    /**
     * Shows the reserve play item in the top player view, or releases the player
     * and returns to portrait when there is none.
     */
    private fun displayTopReservePlayView(hasReservePlay: Boolean, reservePlayItem: PageItemDataSource?) {
        if (!hasReservePlay) {
            reservePlayControlView?.setData(null)
            reservePlayControlView?.release()
            (context as? Activity)?.toPortrait()
        } else {
            reservePlayControlView?.setUp()
            reservePlayControlView?.setData(reservePlayItem as? PageItemDataSource.ReservePlayItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The setup below runs only once per fragment instance, because viewHasBeenInitialized is
        // set at the end and never cleared.
        if (!isViewInit()) {
            val recyclerView: ExposeRecyclerView = requireView().findViewById(R.id.recycleView)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = mAdapter

            // activeables belongs to the base class. The contains check keeps the recycler view
            // from being added twice.
            if(!activeables.contains(recyclerView)) {
                activeables.add(recyclerView)
            }

            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).run {
                // 120 divides evenly by 1, 2, 3, 4, 5, 6, 8, 10 and 12, so those rowNum values
                // fill a row exactly. rowNum 3 gives 40 spans, three items per row. rowNum 7 gives
                // 120/7 = 17, and seven items use 119 spans.
                val spanCount = 120
                layoutManager = GridLayoutManager(context, spanCount).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // A PageItemDataSource takes spanCount / rowNum spans, a rowNum below 1
                            // counting as 1. Any other item takes the full width, and a null item
                            // takes one span.
                            return mAdapter.items[position]?.let {
                                if (it is PageItemDataSource) spanCount / it.rowNum.coerceAtLeast(1) else spanCount
                            } ?: 1
                        }
                    }
                }
            }

            // The decoration gets a dp-to-pixel converter and a lookup from adapter position to
            // item, and both are evaluated when it is called.
            requireView().findViewById<ExposeRecyclerView>(R.id.recycleView).addItemDecoration(
                    PageItemDecoration(
                            { requireActivity().dip(it) },
                            { mAdapter.items[it] }))

            // Scroll events are passed to the host's listener only while this page is the one on
            // display, so pages that are not shown don't drive the host.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (isCurrentDisplayPage) {
                        outerRecyclerEventListener?.onScrollStateChanged(recyclerView, newState)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isCurrentDisplayPage) {
                        outerRecyclerEventListener?.onScrolled(recyclerView, dx, dy)
                    }
                }
            })

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                // Before refreshing, the host gets a fake settling state and an upward scroll of
                // dy -1, as if the list had scrolled.
                setOnRefreshListener {
                    Log.i(TAG, "Pull To Refresh ")
                    outerRecyclerEventListener?.onScrollStateChanged(requireView().findViewById(R.id.recycleView),
                            RecyclerView.SCROLL_STATE_SETTLING)
                    outerRecyclerEventListener?.onScrolled(requireView().findViewById(R.id.recycleView), 0, -1)
                    viewModel.pullToRefresh()
                }
                setOnLoadMoreListener {
                    viewModel.loadMore()
                }
                // hasNext is read only once here, at setup. Nothing shown here changes the setting
                // after that.
                setEnableLoadMore(viewModel.hasNext)

            }

            requireView().findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.also { multiStateView ->
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)?.apply {
                    // Retry runs a full reload, not a pull-to-refresh.
                    findViewById<Button>(R.id.btn_retry)?.run {
                        setOnClickListener {
                            viewModel.reload()
                        }
                    }
                }
            }

            // The reserve view is given the player view before it is stored, so later setUp and
            // setData calls have a player to use.
            requireView().findViewById<ReservePlayItemView>(R.id.reserveItemView).setPlayerView(requireView().findViewById(R.id.playerView))
            reservePlayControlView = requireView().findViewById(R.id.reserveItemView)
            // Reservation requests from the top view go to the global reservationDeal along with
            // the page read from the arguments. Nothing happens when no handler is set.
            reservePlayControlView?.dealReserve = { isReserve, feed ->
                val page: PageEntity = arguments?.get("page") as PageEntity
               PageItemEventDispatcher.reservationDeal?.dealReservation(isReserve, feed, page)
            }
            // Reports the item as not reserved when no epgReserveListener is registered.
            reservePlayControlView?.let { reservePlayControlView ->
                reservePlayControlView.isReserve = { contentId, playId ->
                    PlayerEventDispatcher.epgReserveListener?.isReserve(contentId, playId) ?: false
                }
            }
            if(!activeables.contains(requireView().findViewById<ReservePlayItemView>(R.id.reserveItemView))) {
                activeables.add(requireView().findViewById<ReservePlayItemView>(R.id.reserveItemView))
            }
            viewHasBeenInitialized = true
        }
    }

    /**
     * requireView throws when there is no view. Callers rely on the LiveData timing noted on the
     * feeds observer.
     */
    private fun setViewState(viewState: Int) {
        requireView().findViewById<MultiStateView>(R.id.common_fragment_page_msv)?.also { multiStateView ->
            multiStateView.viewState = viewState
        }
    }

    private fun isViewInit(): Boolean {
       return viewHasBeenInitialized
    }

    /**
     * Set at the end of the one-time setup in onViewCreated.
     */
    var viewHasBeenInitialized = false

    /**
     * Declared above init because Kotlin runs property initializers and init blocks in source
     * order, and init registers binders on this adapter.
     */
    private val mAdapter = MultiTypeAdapter()

    /**
     * Set by the host. It receives this list's scroll events and the fake scroll sent on
     * pull-to-refresh.
     */
    var outerRecyclerEventListener: RecyclerView.OnScrollListener? = null


    /**
     * A SingleItem goes to one of two binders, chosen by its ClassLinker: ad feeds go to
     * PageItemFeedAdBinder, and all others go to PageItemSingleBinder.
     */
    init {
        mAdapter.run {
            register(PageItemDataSource.SingleItem::class.java)
                    .to(PageItemFeedAdBinder(), PageItemSingleBinder())
                    .withClassLinker(ClassLinker<PageItemDataSource.SingleItem> { _, t ->
                        if (t.feed.isADFeed()) PageItemFeedAdBinder::class.java else PageItemSingleBinder::class.java
                    })
            register(PageItemDataSource.TitleItem::class.java, PageItemTitleBinder())
            register(PageItemDataSource.PlayLiveChannelItem::class.java, PageItemLiveChannelPlay())
            register(PageItemDataSource.ScrollItem::class.java, PageItemScrollHorizontalRecyclerBinder())
            register(PageItemDataSource.ScrollTitleItem::class.java, PageItemScrollTitleBinder())
            register(PageItemDataSource.NavIconItem::class.java, PageItemNavIconBinder())
            register(PageItemDataSource.PaginationItem::class.java, PageItemPaginationListBinder())
            register(PageItemDataSource.BannerItem::class.java, PageItemBannerBinder())
            register(PageItemDataSource.HorizontalScrollGridItem::class.java, PageItemHorizontalScrollGridBinder())
        }

        // Forwards item events to the global dispatchers. While page is null, clicks are dropped
        // and dealContentSubscribe returns null.
        val itemEventListener = object : OnPageItemEventListener {
            override fun onItemClick(view: View?, feed: PageDetailBean.SectionBean.FeedBean?, item: PageItemDataSource) {
                PageItemEventDispatcher.pageItemClickDeal?.onItemClick(view, feed ?: return, item, page ?: return)
            }

            override fun dealContentSubscribe(subscribe: Boolean, feed: PageDetailBean.SectionBean.FeedBean): Single<Boolean>? {
                return PageItemEventDispatcher.reservationDeal?.dealReservation(subscribe, feed, page ?: return null)
            }

            override fun isContentSubscribe(contentId: Int, playId: Long): Boolean {
                return PlayerEventDispatcher.epgReserveListener?.isReserve(contentId, playId) ?: false
            }
        }
        // Only binders that are ClickEventViewBinder get the listener, and only those registered
        // before this loop runs.
        for (binder in mAdapter.binders()) {
            if (binder is ClickEventViewBinder<*, *>) {

                binder.itemEventListener = itemEventListener
            }
        }
    }

    /**
     * Releases the top player before the base class tears the fragment down.
     */
    override fun onDestroy() {
        reservePlayControlView?.release()
        super.onDestroy()
    }

    /**
     * Stays null until onViewCreated assigns it, so calls from displayTopReservePlayView are
     * skipped until then.
     */
    var reservePlayControlView: ReservePlayItemView? = null

}
