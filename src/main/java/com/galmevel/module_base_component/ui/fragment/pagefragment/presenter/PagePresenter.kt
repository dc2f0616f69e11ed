/*
 * Loads a page's channel rows for the page view and swaps one section of an already shown list for
 * new content. requestPageData first makes sure an app key is stored, fetching config when it is
 * empty. It then calls requestFromNetWork, which asks PageRequestProxy for the menu, parses it
 * with LehooParser and chooses which view method shows it, sending failures through update.
 * switchChannel finds the rows of the section after a given header, fetches new items, rebuilds
 * rows with ad feeds mixed in and splices them into the same list. The sectionPending field
 * carries state through switchChannel's scan.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.presenter

import android.app.Activity
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.common.util.SharedPreferencesUtil
import com.galmevel.module_base_component.R
import com.galmevel.module_base_component.data.local.entity.ChannelRow
import com.galmevel.module_base_component.data.net.bean.RspChange
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.data.net.bean.RspMenuDetail
import com.galmevel.module_base_component.data.net.bean.SubStationDetail
import com.galmevel.module_base_component.data.net.module.BaseCommonModel
import com.galmevel.module_base_component.data.request.backgroundToMain
import com.galmevel.module_base_component.util.LehooParser
import com.galmevel.module_base_component.util.StationShareUtils
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Every call on the view uses a safe call, so nothing is shown while the view is null.
 */
class PagePresenter(view: PageContract.View) : BasePresenter<PageContract.View>(view),
    PageContract.Presenter {

    /**
     * Set in switchChannel's scan when the row right after the tapped header is reached, and
     * cleared at the next row with itemType 1. Each scan that finishes leaves it false.
     */
    var sectionPending = false

    override fun getStationPages(): Observable<SubStationDetail.StationPageBean> {
        // Emits at most one item: the page whose alias equals "全国". When no such page exists, or
        // the fetch fails, it emits an error instead.
        return Observable.create<SubStationDetail.StationPageBean> { ob ->
            PageRequestProxy.getInstance().fetchSubStation({
                (it.data?.allPages ?: ArrayList()).filterNotNull().find { page ->
                    page.alias == "全国"
                }?.let { bean ->
                    ob.onNext(bean)
                } ?: ob.onError(Exception("Not Fetch 全国 Station"))
            }) {
                // The failure callback may pass null, so a fallback exception is used in that
                // case.
                ob.onError(it ?: Exception("Not Fetch 全国 Station"))
            }
        }
    }

    override fun requestPageData(
            bean: RspConfig.DataBean.PagesBean?,
            loading: Boolean, category: String, pageIndex: Int?
    ) {
        if (loading) {
            view?.hideLoading()
        }
        // A null bean or an id of 0 counts as no page. Only a loading request reports it with
        // showError; a non-loading one does nothing.
        if (bean != null && bean.id != 0) {
            // An empty stored app key makes config load first, so the page request runs after the
            // key is saved. A config failure still goes on to load the page.
            if (SharedPreferencesUtil.getAppkey().isEmpty()) {
                BaseCommonModel.getConfigFromNet(
                        object : TryCatchResponse<RspConfig>() {
                            override fun handleSuccess(config: RspConfig?) {
                                config?.let {
                                    // The key is saved only when the setting block is present. The
                                    // page loads either way.
                                    if (it.data!!.setting != null) {
                                        SharedPreferencesUtil.saveConfigAppKey(it.data!!.setting!!.app_scret_key)
                                    }
                                    loadPageNow(bean, loading, category, pageIndex)
                                }
                            }

                            override fun handleFailure(t: Throwable) {
                                loadPageNow(bean, loading, category, pageIndex)
                            }
                        })
            } else {
                loadPageNow(bean, loading, category, pageIndex)
            }
        } else {
            if (loading) {
                view?.showError()
            }
        }
    }

    /**
     * Passes no callback, so on a failed loading request update falls back to showLoading.
     */
    fun loadPageNow(
            bean: RspConfig.DataBean.PagesBean?,
            loading: Boolean, category: String, pageIndex: Int?
    ) {
        requestFromNetWork(bean, loading, category, pageIndex)
    }

    override fun selectPage(
            bean: RspConfig.DataBean.PagesBean?, category: String, pageIndex: Int
    ) {
        // Row size hint sent with the request. It uses 2 for "热点", where requestFromNetWork sends
        // 1.
        val show = when {
            bean?.name == "热点" -> 2
            bean?.name == "联播新闻" -> 5
            else -> 20
        }
        // bean must be non-null here. A null alias is sent as an empty string.
        PageRequestProxy.getInstance().requestPageData(show, bean!!.id, bean.alias ?: "", pageIndex,
                object : PageRequestProxy.RequestObserver {
                    override fun onSuccess(item: RspMenuDetail) {
                        // A non-zero err_code and a transport error end in the same showPageState
                        // call.
                        if (item.err_code == 0) {
                            view?.showChannelGrid(LehooParser.parseMenuRows(item))
                        } else {
                            view?.showPageState(false, 300, false)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        view?.showPageState(false, 300, false)
                    }
                }
        )
    }

    /**
     * True only when area_code is neither null nor empty. A null bean gives false.
     */
    override fun isPageValid(bean: RspConfig.DataBean.PagesBean?) =
        !bean?.area_code.isNullOrEmpty()

    override fun openPage(page: RspConfig.DataBean.PagesBean, activity: Activity?) {
        // Does nothing without an activity.
        activity?.let {
            StationShareUtils.shareSubStation(page, it)
        }
    }

    private fun requestFromNetWork(
            bean: RspConfig.DataBean.PagesBean?,
            loading: Boolean,
            category: String,
            pageIndex: Int?,
            callback: (() -> Boolean)? = null
    ) {
        val showType = when {
            bean?.name == "热点" -> 1
            bean?.name == "联播新闻" -> 5
            else -> 20
        }
        // Callers reach this only after requestPageData has checked that bean is non-null.
        PageRequestProxy.getInstance().requestPageData(showType, bean!!.id, bean.alias ?: "", pageIndex,
                object : PageRequestProxy.RequestObserver {
                    override fun onSuccess(item: RspMenuDetail) {
                        try {
                            if (item.err_code == 0) {
                                // d is declared first so that both consumers can dispose the
                                // subscription after handling the single item. The emitter never
                                // completes, so disposing is what ends the subscription.
                                var d: Disposable? = null
                                val o: Observable<ArrayList<ChannelRow>> = Observable.create {
                                    it.onNext(LehooParser.parseMenuRows(item))
                                }
                                d = o.backgroundToMain().subscribe({
                                    // A first data item with pagination true also shows the empty
                                    // state. An empty data list makes get(0) throw inside the
                                    // consumer, which RxJava passes to the error consumer, so
                                    // update runs.
                                    if (item.data?.get(0)?.pagination == true) {
                                        view?.showEmptyState()
                                    }
                                    when {
                                        // A loading request replaces the shown channels. Otherwise
                                        // the parsed rows go to showChannelList.
                                        loading -> view?.showChannels(it)
                                        else -> view?.showChannelList(it)
                                    }
                                    d?.dispose()
                                }, {
                                    update(loading, callback)
                                    d?.dispose()
                                })
                            } else {
                                update(loading, callback)
                            }
                        } catch (e: Exception) {
                            // Any throw while setting up the parse is treated like a failed
                            // request.
                            update(loading, callback)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        update(loading, callback)
                    }
                }
        )
    }

    /**
     * For a loading request, showLoading runs unless a callback exists and returns true. For a
     * non-loading request, only hideError runs.
     */
    private fun update(loading: Boolean, callback: (() -> Boolean)? = null) {
        if (loading) {
            if (callback == null || !callback()) {
                view?.showLoading()
            }
        } else {
            view?.hideError()
        }
    }

    /**
     * Example: rows with itemType [1, 2, 2, 1, 3] and channelRow at index 0. The scan sets
     * sectionPending at i=1 and stops the section at i=3, so raw = 3 - 0 - 1 = 2. rowType comes
     * from row 1 and is 2. With num_per_row other than 1, feedSize is 2, so up to 4 items are
     * taken.
     */
    override fun switchChannel(
            channelRow: ChannelRow,
            menuDetail: ArrayList<ChannelRow>, category: String
    ) {
        try {
            // indexOf matches by equals. A row that is not found gives -1, so the section is taken
            // to start at index 0.
            val index = menuDetail.indexOf(channelRow)
            var lastIndex = -1
            menuDetail.forEachIndexed { i, row ->
                if (i == index + 1) {
                    sectionPending = true
                }
                if (row.itemType == 1) {
                    if (sectionPending) {
                        sectionPending = false
                        lastIndex = i
                    }
                }
            }
            // With no itemType 1 row after the header, the section runs to the end of the list.
            if (lastIndex == -1) {
                lastIndex = menuDetail.size
                sectionPending = false
            }
            val raw = lastIndex - index - 1
            // Zero or fewer rows between two headers leaves nothing to replace.
            if (raw <= 0) {
                view?.showToastRes(R.string.base_data_change_error)
                return
            }
            // Only sections whose first row has itemType 2 or 3 can be replaced. Any other type
            // returns silently.
            val rowType = when (menuDetail[index + 1].itemType) {
                2 -> 2
                3 -> 3
                else -> -1
            }
            if (rowType == -1) {
                return
            }
            val num_per_row = menuDetail[index + 1].mNum_per_row
            // feedSize is the number of items per row: 3 for rowType 3, otherwise 1 or 2 by
            // num_per_row.
            val feedSize = if (rowType == 3) {
                3
            } else {
                if (num_per_row == 1) {
                    1
                } else {
                    2
                }
            }
            val parentTitle = menuDetail[index + 1].parentTitle
            val paramsBuilder = ParamsBuilder()
            // A blank category is left out of the request.
            if (category.isNotBlank()) {
                paramsBuilder.add("category", category)
            }
            // view must be an RxFragment here. Any throw in this method is caught below, so the
            // list is left unchanged.
            BaseCommonModel.getChangeData(
                    (view as RxFragment), paramsBuilder,
                    object : TryCatchResponse<RspChange>() {
                        override fun handleSuccess(change: RspChange?) {
                            if (change != null && change.err_code == 0) {
                                val pageRows = ArrayList<ChannelRow>()
                                val feeds =
                                    ArrayList<RspMenuDetail.DataBean.SectionsBean.FeedsBean>()
                                        .apply {
                                            // Fetched items are capped at raw * feedSize so the
                                            // rebuilt section fills about as many rows as it
                                            // replaces. Ad feeds can add more.
                                            change.data?.take(raw * feedSize)?.forEach {
                                                val bean =
                                                    RspMenuDetail.DataBean.SectionsBean.FeedsBean()
                                                bean.parentTitle = parentTitle
                                                bean.title = it.title
                                                bean.thumb_x = it.thumb
                                                bean.thumb_y = it.thumb_ott
                                                bean.content_id = it.id
                                                bean.expired_at = it.expired_at
                                                bean.released_at = it.released_at
                                                bean.recommend = it.description
                                                bean.content_type = 4
                                                bean.provider_id = 0
                                                when (feedSize) {
                                                    1 -> {
                                                        // The ad goes in before the content item whenever
                                                        // size + 1 is a multiple of 4. Content then fills
                                                        // indexes 0 to 2, the ad lands at 3, and the next ad
                                                        // lands at 7.
                                                        if ((this.size + 1) % 4 == 0) {
                                                            LehooParser.getFirstAdFeed()
                                                                ?.let {
                                                                    add(it)
                                                                }
                                                        }
                                                    }
                                                    2 -> {
                                                        // With size 1 the ad goes in after the first item,
                                                        // at index 1. The next ad lands at 7, then 13.
                                                        if (size % 6 == 1) {
                                                            LehooParser.getSecondAdFeed()
                                                                ?.let {
                                                                    add(it)
                                                                }
                                                        }
                                                    }
                                                    3 -> {
                                                        // Ads land at index 5, then 11.
                                                        if ((size + 1) % 6 == 0) {
                                                            // 6的时候插入一个，那12的时候插入两个
                                                            LehooParser.getThirdAdFeed()
                                                                ?.let {
                                                                    add(it)
                                                                }
                                                        }
                                                    }
                                                }
                                                add(bean)
                                            }
                                        }
                                LehooParser.addFeedRows(
                                        pageRows, parentTitle, feeds, rowType, num_per_row
                                )
                                // An empty rebuild leaves menuDetail as it was and only shows the
                                // toast.
                                if (pageRows.isEmpty()) {
                                    view?.showToastRes(R.string.base_data_change_error)
                                } else {
                                    // Each removal at index + 1 shifts the next row down, so raw
                                    // removals clear the whole section. The new rows are then
                                    // inserted at the same position.
                                    repeat(raw) {
                                        menuDetail.removeAt(index + 1)
                                    }
                                    menuDetail.addAll(index + 1, pageRows)
                                    // When the row count is unchanged, only the changed range is
                                    // refreshed. Otherwise later positions have shifted and the
                                    // whole list is redrawn.
                                    if (raw == pageRows.size) {
                                        view?.showChannelsAt(menuDetail, index + 1, raw)
                                    } else {
                                        view?.showChannelList(menuDetail)
                                    }
                                }
                            } else {
                                view?.showToastRes(R.string.base_data_change_error)
                            }
                        }

                        override fun handleFailure(t: Throwable) {
                            // A failed change request leaves menuDetail unchanged.
                            view?.showToastRes(R.string.base_data_change_error)
                        }
                    })
        } catch (ignore: Throwable) {
        }
    }
}
