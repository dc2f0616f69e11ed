/*
 * Wires the page module's pluggable hooks (user status, favorites, exposure and click tracking,
 * reservations, item click routing, fragment creation and lifecycle callbacks) to implementations
 * from the app's base, player and user components, by assigning objects to static fields on
 * dispatcher and helper singletons. The init functions only install these hooks; the page module
 * calls them later, so each init must run before any page item is shown or clicked. A feed click
 * flows through onItemClick, which first reports analytics and then picks a route by data source
 * and feed kind. Extension functions at the end convert between the player's EPG bean, feed beans
 * and the base EPG bean, sharing one date formatter under a lock.
 */
package galmevel.player

import android.net.Uri
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper
import com.galmevel.module_base_component.analysis_and_report.DataRangerReportParser
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.Path
import com.galmevel.module_base_component.aroute.PathRoute
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.net.bean.EpgBean
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.fragment.HomeChildFragmentFactory
import com.galmevel.module_base_component.ui.fragment.PageFragmentInvokeHelper
import com.galmevel.module_base_component.ui.fragment.SubFragmentFactory
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil
import com.galmevel.module_base_component.util.PageTypeSchemeUrlDataParser
import com.galmevel.module_base_component.util.PlayerLauncherOption
import com.galmevel.module_base_component.util.SchemeHandler
import com.galmevel.module_my.view.activities.ReservationActivity
import com.galmevel.module_page.AbsPageFragment
import com.galmevel.module_page.FullFillPageFragment
import com.galmevel.module_page.PageEntity
import com.galmevel.module_page.SubLazyLoadPageFragment
import com.galmevel.module_page.bean.FavoriteData
import com.galmevel.module_page.bean.PageDetailBean
import com.galmevel.module_page.bean.PageItemDataSource
import com.galmevel.module_page.bean.isEpisodeFeed
import com.galmevel.module_page.bean.isLiveFeed
import com.galmevel.module_page.bean.isPageFeed
import com.galmevel.module_page.bean.isVodFeed
import com.galmevel.module_page.bean.isWebFeed
import com.galmevel.module_page.bean.rankInPageItem
import com.galmevel.module_page.itembinder.PageItemEventDispatcher
import com.galmevel.module_page.player.util.EpgReserveHandle
import com.galmevel.module_page.player.util.PlayerEventDispatcher
import com.galmevel.module_page.utils.CollectManager
import com.galmevel.module_page.utils.ETagImageLoader
import com.galmevel.module_page.utils.UserAnalysisOperation
import com.galmevel.module_page.utils.UserOperation
import com.galmevel.module_page.utils.UserOperationData
import com.galmevel.module_page.utils.VipOperation
import com.galmevel.module_page.utils.utcTimeToMillisecond
import com.galmevel.module_play.play.utils.EpgReservationHandel
import com.galmevel.module_player.bean.ISO8601DateTimeAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Date
import org.jetbrains.anko.browse
import org.json.JSONObject

/**
 * Installs the VIP check, the analytics reporter and the feed-ad visibility check into
 * UserOperation so page code can query user state without depending on the user module.
 */
fun initUserOperation() {
    UserOperation.vipOperation = object : VipOperation {
        override fun userIsVip(): Boolean {
            return UserInstance.isVip()
        }
    }
    UserOperation.userAnalysisOperation = object : UserAnalysisOperation {
        override fun setData(data: UserOperationData) {
            // Converts the page module's data into the analytics bean with toUserAnalysisAData and
            // reports it under the data's own type.
            BaseUserAnalysis.report(data.dataType, data.toUserAnalysisAData())
        }
    }
    UserOperation.isShowADForFeed = ConfigVisibilityCheck
}

/**
 * Installs every page item handler: favorites, feed exposure, reservation, scheme callback, item
 * clicks and EPG reservation for the player and the reservation screens.
 */
fun initPageItemClickDispatcher() {
    CollectManager.collectionDeal = object : CollectManager.ContentCollectionEvent {
        override fun dealCollection(
            params: FavoriteData,
            entity: PageEntity?,
            onResult: (Boolean) -> Unit
        ) {
            // When showId is null, no task is started and onResult is never invoked, so callers
            // waiting on it get no answer.
            params.showId?.let {
                RxScheduler.runOnIOThread(
                    FavoriteToggleTask(
                        videoId = it,
                        videoInfo = params,
                        onResult = onResult
                    )
                )
            }
        }

        override fun isCollect(contentId: Long): Boolean {
            return FavoriteModel.isAlreadyFavorite(contentId)
        }

        override fun queryFavorites(limit: Int, onResult: (List<FavoriteData>) -> Unit) {
            // The limit passed in is handed to the query task as its filterType; the result list
            // is delivered through onResult from the task.
            RxScheduler.runOnIOThread(
                FavoriteQueryTask(
                    filterType = limit,
                    onResult = onResult
                )
            )
        }
    }
    PageItemEventDispatcher.exposeFeed = object : PageItemEventDispatcher.DealFeedExposeEvent {
        override fun dealFeedExpose(
            feedTitle: String,
            sectionTitle: String,
            feedRank: Int,
            pageName: String,
            exposeType: Int?
        ) {
            val data = JSONObject().apply {
                put("title", feedTitle)
                put("section", sectionTitle)
                put("rank", feedRank)
                put("pagename", pageName)
                // A null exposure type is reported as the literal string "be_null" rather than
                // omitted, so the field is always present in the event.
                put("expose_type", exposeType ?: "be_null")
            }
            DataRangerHelper.trackEvent("feed_expose", data)
        }
    }
    PageItemEventDispatcher.reservationDeal =
        object : PageItemEventDispatcher.DealReservationEvent {
            override fun dealReservation(
                reserve: Boolean,
                feedBean: PageDetailBean.SectionBean.FeedBean,
                entity: PageEntity
            ): Single<Boolean> {
                // Builds the base EPG bean up front; it is handed to ReservationHandler, which
                // runs after the subscribe call succeeds.
                val epgBean = feedBean.toOldEpgBean()
                // A missing content id becomes 0 and is still sent with the subscribe request.
                val feedId = feedBean.contentId?.toInt() ?: 0
                val (start, end) = Pair(
                    feedBean.subscribeFeedInfo?.streamEpgStart ?: "",
                    feedBean.subscribeFeedInfo?.streamEpgEnd ?: ""
                )
                // Reserve maps to operation "0" and code 1 for reporting and subscribing; cancel
                // maps to "1" and code 2.
                val (operation, operationInt) = if (reserve) {
                    Pair("0", 1)
                } else {
                    Pair("1", 2)
                }
                Log.i("EventDispatcher-NewPage", "reservation $feedBean")
                // The reservation is reported before the subscribe request is made, so it is
                // logged even if the request later fails.
                ReportItemReserveDetail.invoke(operation, feedBean, entity)

                // Times are converted from ISO strings to milliseconds and divided by 1000 to send
                // seconds; for example 90000 ms becomes 90, and an unparseable or empty time
                // becomes 0.
                val result = SubscribeContent(
                    operationInt,
                    feedId,
                    (start.utcTimeToMillisecond() ?: 0L) / 1000,
                    (end.utcTimeToMillisecond() ?: 0L) / 1000,
                    4
                ).flatMap(ReservationHandler(reserve, epgBean, feedBean))

                return result
            }
        }

    // The scheme handler's callback and the click dispatcher below are separate hooks; schemes
    // routed from clicks may come back through OpenReserveTopic.
    SchemeHandler.schemeCallback = OpenReserveTopic
    PageItemEventDispatcher.pageItemClickDeal =
        object : PageItemEventDispatcher.DealPageItemClickEvent {
            override fun onItemClick(
                view: View?,
                bean: PageDetailBean.SectionBean.FeedBean,
                pageItemDataSource: PageItemDataSource,
                entity: PageEntity
            ) {
                // Analytics are reported before routing, so a click is logged even when routing
                // does nothing for that item.
                reportFeedAnalytics(entity, bean, pageItemDataSource)
                dispatchFeedRoute(entity, pageItemDataSource, bean)
            }
        }
    PlayerEventDispatcher.epgReserveListener = object : EpgReserveHandle {
        override fun reserveEpgReserve(
            epg: com.galmevel.module_player.bean.EpgBean,
            streamName: String,
            channelName: String
        ): Observable<Boolean> {
            // Converts the player's EPG bean to the base bean before reserving; channel and stream
            // names are passed in swapped order relative to this method's parameters.
            return EpgReserveDispatcher.invoke(epg.toOldEpgBean(), channelName, streamName)
        }

        override fun isReserve(streamId: Int, startTime: Long): Boolean {
            return IsReservedCheck.invoke(streamId, startTime)
        }
    }
    // The same EpgReserveProcessor object serves both the reservation activity and the play
    // module's EPG handler.
    ReservationActivity.processor = EpgReserveProcessor
    EpgReservationHandel.epgHandler = EpgReserveProcessor
}

/**
 * Routes a clicked page item: live channel items do nothing, title items follow their jump URL,
 * and feed items are dispatched by feed kind and content type.
 */
@Suppress("LocalVariableName")
private fun dispatchFeedRoute(
    entity: PageEntity?,
    source: PageItemDataSource,
    bean: PageDetailBean.SectionBean.FeedBean?
) {
    // With a null entity, both template parts print as "null", giving "null_null" as the page
    // name.
    val pageName = entity.run { "${this?.categoryName}_${this?.name}" }
    // A non-empty area code forces ads off in every player launch below.
    val hasRegionCode = entity?.area_code?.isNotEmpty() == true
    when (source) {
        is PageItemDataSource.PlayLiveChannelItem -> {
            return
        }

        is PageItemDataSource.TitleItem -> {
            // Title jump URLs containing "api" are not routed here; reportFeedAnalytics treats
            // those clicks as a different button.
            if (!source.jumpUrl.contains("api")) {
                SchemeHandler.routeUri(source.jumpUrl)
            }
            return
        }
        else -> {}
    }
    // With a null bean nothing is routed for feed items.
    bean?.apply {
        val contentId = contentId?.toInt() ?: 0
        val contentType = contentType ?: 0
        val feedRank = rankInPageItem(source)
        when {
            isWebFeed() -> {
                // Web feeds with this exact title open in the bridge web view; all other web feeds
                // go through normal scheme routing.
                if (title == "疯狂体育") {
                    SchemeHandler.openBridgeWebview(url.orEmpty())
                } else {
                    SchemeHandler.routeUri(url.orEmpty())
                }
            }

            isEpisodeFeed() -> {
                // Episode feeds pass the content id as both the content and episode id and open in
                // non-fullscreen mode.
                val playerOption =
                    PlayerLauncherOption(contentType, contentId).withEpisodeId(contentId)
                        .withPageName(pageName).withPageId("${entity?.id ?: 0}")
                        .withPosition(source.sectionName.orEmpty()).withFullScreen(false)
                        .withRank(feedRank).withForceDisableAd(hasRegionCode)
                LinkVideoMemoryUtil.launchPlayer(playerOption)
            }

            isLiveFeed() || isVodFeed() -> {
                // Content type 41 is launched with a review id, the entity's plain name as page
                // name, and without the episode id and fullscreen flag; other live and VOD feeds
                // use the same options as episode feeds.
                if (contentType == 41) {
                    PlayerLauncherOption(contentType, contentId).withPageName(entity?.name.orEmpty())
                        .withPageId("${entity?.id ?: 0}")
                        .withPosition(source.sectionName.orEmpty()).withRank(feedRank)
                        .withForceDisableAd(hasRegionCode)
                        .also { it.withReviewId(contentId) }.let {
                            LinkVideoMemoryUtil.launchPlayer(it)
                        }
                } else {
                    PlayerLauncherOption(contentType, contentId).withEpisodeId(contentId)
                        .withPageName(pageName).withPageId("${entity?.id ?: 0}")
                        .withPosition(source.sectionName.orEmpty()).withFullScreen(false)
                        .withRank(feedRank).withForceDisableAd(hasRegionCode)
                        .let { LinkVideoMemoryUtil.launchPlayer(it) }
                }
            }

            isPageFeed() -> {

                // Collects the section position; the list cases below add a title to this map.
                val pageParam = HashMap<String, String>().apply {
                    put("position", source.sectionName.orEmpty())
                }

                when (contentType) {

                    34 -> {
                        // Content types 34 and 35 open detail screens by router path with the
                        // content id as an int extra.
                        ARouterUtil.buildPostcard("/finance/master_detail_activity")
                            .withInt("master_id", contentId)
                            .navigation()

                    }


                    35 -> {
                        ARouterUtil.buildPostcard("/finance/finance_activity")
                            .withInt("financeId", contentId)
                            .navigation()
                    }

                    36 -> {
                        // Content type 36 opens the feed URL in the external browser from the
                        // application context.
                        BaseApp.appContext2.browse(this.url.orEmpty(), true)
                    }

                    37 -> {
                        when (contentId) {
                            // For content id 10005 the route starts with the login screen when the
                            // user is not logged in, followed by the coin screen, so a logged-in
                            // user goes straight to the coin screen.
                            10005 -> {
                                val pathList: ArrayList<Path> = ArrayList()
                                if (!UserInstance.isLogin()) {
                                    pathList.add(Path("/login/login", true))
                                }
                                pathList.add(Path("/shop/coin_activity", false))
                                ARouterUtil.buildPostcard(PathRoute(pathList = pathList))
                                    .navigation()
                            }


                            10001 -> {

                                ARouterUtil.buildPostcard("/finance/master_activity").navigation()
                                pageParam["title"] = "大咖列表"

                            }

                            10002 -> {
                                ARouterUtil.buildPostcard("/finance/finance_report_activity")
                                    .navigation()
                                pageParam["title"] = "研报列表"
                            }

                            10004 -> {
                                ARouterUtil.buildPostcard("/finance/stock_consulting_activity")
                                    .navigation()
                                pageParam["title"] = "诊股列表"
                            }
                        }
                    }

                    else -> {
                        // Other page feeds first try to switch to an in-app tab: this happens only
                        // when the URL parses, a tab switcher is registered and it returns true;
                        // otherwise the URL is routed as a scheme.
                        val schemeUrlData = PageTypeSchemeUrlDataParser.parse(url.orEmpty())
                        val isToPage =
                            schemeUrlData != null && BaseApp.tabPageSwitch?.switchPage(schemeUrlData) == true
                        if (!isToPage) {
                            SchemeHandler.routeUri(this.url.orEmpty())
                        }
                    }
                }

            }

            else -> {

            }
        }
    }
}

/**
 * Reports a page item click: title items report a button click at rank 0, and feed items report
 * the click with page, section, rank, titles, type and id.
 */
private fun reportFeedAnalytics(
    entity: PageEntity?,
    bean: PageDetailBean.SectionBean.FeedBean?,
    source: PageItemDataSource
) {
    val categoryName = entity?.categoryName.orEmpty()
    val pageName = "${categoryName}_${entity?.name}"
    if (source is PageItemDataSource.TitleItem) {
        // The button name depends on the same "api" check used for routing title items.
        val btnName = if (source.jumpUrl.contains("api")) "换一换" else "更多"
        DataRangerHelper.reportClick(pageName, source.sectionName, 0, name = btnName)
    }
    // Feed clicks with a null bean are not reported.
    if (source !is PageItemDataSource.TitleItem && bean != null) {
        bean.run {
            val pageMsg =
                DataRangerReportParser.buildPageMsg(contentType ?: 0, url.orEmpty())
            val feedId = contentId?.toInt() ?: 0
            val (clickTitle, sectionName) = Pair(
                if (source is PageItemDataSource.NavIconItem) {
                    title ?: ""
                } else {
                    pageMsg.jumpPageName ?: ""
                },
                if ("commonPage" == categoryName) {
                    entity?.name.orEmpty()
                } else {
                    source.sectionName.orEmpty()
                }
            )
            // For this specific section name both the feed type and the feed id are reported as
            // null, and jumpType on pageMsg is cleared as well.
            val (feedType, feedId1) = if (sectionName == "直播频道板块切换") {
                pageMsg.jumpType = null
                Pair(pageMsg.jumpType, null)
            } else {
                pageMsg.jumpType to feedId
            }
            DataRangerHelper.reportClick(
                pageName, sectionName, rankInPageItem(source),
                clickTitle, title, feedType, feedId1
            )
        }
    }
}

/**
 * Installs the factory that builds page fragments from config beans, plus the ad config and image
 * loader hooks used by those fragments.
 */
fun initPageLoader() {
    HomeChildFragmentFactory.subFactory = object : SubFragmentFactory {
        override fun createSubFragment(
            bean: RspConfig.DataBean.PagesBean,
            category: String
        ): Fragment {
            val categoryId = try {
                // The URL is decoded before parsing; a missing category_id gives 0 and a
                // non-numeric one throws and also gives 0.
                Uri.parse(Uri.decode(bean.url)).getQueryParameter("category_id")?.toInt() ?: 0
            } catch (e: Exception) {
                0
            }

            val entity = PageEntity(category, bean.id, bean.alias, bean.name, bean.has_data,
                bean.pagination, categoryId, bean.area_code)
            // Page type 8 gets a full-fill fragment; every other type gets a lazily loaded sub
            // page fragment.
            return if (8 == bean.type) {
                FullFillPageFragment.newInstance(entity)
            } else {
                SubLazyLoadPageFragment.newInstance(page = entity)
            }
        }
    }
    AbsPageFragment.getAdConfig = AdBridgeFactory
    ETagImageLoader.loadImage = LoadImageCallback
}

/**
 * Binds each fragment lifecycle and visibility event in PageFragmentInvokeHelper to its handler
 * object; fragmentFilter decides which fragments these handlers apply to.
 */
fun initPageFragmentInvokeHelper() {
    PageFragmentInvokeHelper.resumeCallback = ScrollFragmentToTop
    PageFragmentInvokeHelper.pauseCallback = RefreshFragment
    PageFragmentInvokeHelper.fragmentFilter = IsPageFragment
    PageFragmentInvokeHelper.showCallback = SetActiveDisplayFragment
    PageFragmentInvokeHelper.hideCallback = SetInactiveDisplayFragment
    PageFragmentInvokeHelper.destroyCallback = SetForceReloadFragment
    PageFragmentInvokeHelper.visibilityCallback = SetDisplayFragment
    PageFragmentInvokeHelper.scrollBindCallback = SetOuterScrollListenerFragment
}

/**
 * Converts the player's EPG bean, whose start and end are in seconds, to the base bean with
 * millisecond times and ISO strings; null start or end becomes 0 ms and an empty string.
 */
fun com.galmevel.module_player.bean.EpgBean.toOldEpgBean(): com.galmevel.module_base_component.data.net.bean.EpgBean {
    return com.galmevel.module_base_component.data.net.bean.EpgBean().also {
        it.startTimeMills = (start ?: 0) * 1000
        it.endTimeMills = (end ?: 0) * 1000
        it.id = id ?: 0
        it.title = title
        it.stream_id = streamId ?: 0
        it.start = startTimeStr()
        it.end = endTimeStr()
    }
}

/**
 * Builds a base EPG bean from a feed's subscribe info, keeping the ISO start and end strings and
 * parsing them to milliseconds, with 0 when missing or unparseable.
 */
fun PageDetailBean.SectionBean.FeedBean.toOldEpgBean(): com.galmevel.module_base_component.data.net.bean.EpgBean {
    return com.galmevel.module_base_component.data.net.bean.EpgBean().also {
        it.title = subscribeFeedInfo?.columnTitle ?: ""
        it.streamName = subscribeFeedInfo?.streamTitle
        it.stream_id = contentId?.toInt() ?: 0
        it.start = subscribeFeedInfo?.streamEpgStart
        it.end = subscribeFeedInfo?.streamEpgEnd
        it.endTimeMills = parseIsoToMillis(subscribeFeedInfo?.streamEpgEnd) ?: 0
        it.startTimeMills = parseIsoToMillis(subscribeFeedInfo?.streamEpgStart) ?: 0
    }
}

fun com.galmevel.module_player.bean.EpgBean.startTimeStr(): String {
    return start?.let {
        // The shared formatter is locked while formatting so concurrent callers do not use it at
        // the same time; seconds are multiplied by 1000 for Date.
        synchronized(ISO8601DateTimeAdapter.formatter) { ISO8601DateTimeAdapter.formatter.format(Date(it * 1000)) }
    } ?: ""
}

fun com.galmevel.module_player.bean.EpgBean.endTimeStr(): String {
    return end?.let {
        synchronized(ISO8601DateTimeAdapter.formatter) { ISO8601DateTimeAdapter.formatter.format(Date(it * 1000)) }
    } ?: ""
}

fun parseIsoToMillis(s: String?): Long? {
    return try {
        // Any exception thrown while parsing, such as for unparseable input, is caught and returns
        // null; callers default that null to 0.
        val date = synchronized(ISO8601DateTimeAdapter.formatter) { ISO8601DateTimeAdapter.formatter.parse(s) }
        date?.time
    } catch (e: Exception) {
        null
    }
}

/**
 * Copies the content, EPG, skip count, P2P and operation time fields one-to-one into a new
 * analytics bean.
 */
fun UserOperationData.toUserAnalysisAData(): UserAnalysisAData {
    return UserAnalysisAData().also {
        it.content_id = content_id
        it.content_title = content_title
        it.content_type = content_type
        it.paly_skip_count = paly_skip_count
        it.isP2P = this.isP2P
        it.epg_end = epg_end
        it.epg_start = epg_start
        it.epg_title = epg_title
        it.op_time = op_time
    }
}
