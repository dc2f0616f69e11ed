/*
 * Turns deep-link strings into in-app navigation. A URI with the app scheme is dispatched by its
 * authority to video playback or to typed page handling, and an http or https link opens the
 * in-app web view. The three public entry points differ in which authorities they accept and in
 * whether playback is launched with the post-loading ad flag. Page URIs carry a numeric type that
 * picks a menu page, a router path, a web view, a category filter, the external browser or the
 * schemeCallback hook. Missing or non-integer ids make the handlers return without doing anything.
 */
package com.galmevel.module_base_component.util

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.util.ToastUtil
import com.galmevel.common.util.log
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.request.getRequest
import com.galmevel.module_base_component.ui.activity.menupage.bean.MenuPageParamBean
import com.galmevel.module_base_component.ui.activity.videolib.bean.VideoFilterBean
import com.galmevel.module_base_component.ui.activity.webview.bean.WebviewParamBean
import com.selnofen.sdk.base.event.EventMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.browse

object SchemeHandler {

    private val logTag = "SchemeHandler"

    //  底部导航栏
    val bottomTabAction = "scheme_switch_bottom_tab"
    /**
     * Event tag that requestVideoDetail posts through EventBus, carrying the ChannelVod built from
     * the detail response.
     */
    val vodDetailPushAction = "event_get_vod_detail_push"

    val menuAuthority = "menu"
    val appScheme = "cibn"
    val episodeAuthority = "episode"
    val streamAuthority = "stream"
    val videoAuthority = "video"
    val pageAuthority = "page"
    val httpScheme = "http"
    val titleParam = "title"
    val httpsScheme = "https"
    val categoryIdParam = "category_id"
    val idParam = "id"
    val aliasParam = "alias"
    val urlParam = "url"
    val typeParam = "type"
    val pageTypeParam = "pageType"
    val recommendTypeParam = "recommendType"

    /**
     * Handles only the video, stream, episode and streamreview authorities, mapped to video types
     * 1, 4, 2 and 41 and launched with startImmediately set. Any other app-scheme authority,
     * including page, is ignored rather than forwarded. Only URIs without the app scheme or
     * without a host fall through to routeUri.
     */
    fun routeAppSchemeUri(rawUri: String) {
        if (TextUtils.isEmpty(rawUri))
            return
        val uri = Uri.parse(rawUri)
        if (uri != null) {
            val scheme = uri.scheme
            val host = uri.authority
            if (appScheme == scheme && !TextUtils.isEmpty(host)) {
                when (host) {
                    videoAuthority -> openLinkVideo(
                        uri,
                        1,
                        true
                    )
                    streamAuthority -> openLinkVideo(
                        uri,
                        4,
                        true
                    )
                    episodeAuthority -> openLinkVideo(
                        uri,
                        2,
                        true
                    )
                    "streamreview" -> openLinkVideo(
                        uri,
                        41,
                        true
                    )
                    else -> {
                    }
                }
            } else {
                // Here the scheme is not the app scheme or the host is empty, so routeUri can
                // still open http or https links.
                routeUri(rawUri)
            }
        }
    }

    /**
     * Unlike routeAppSchemeUri, playback goes through the plain launchPlayerByType path with no
     * post-loading ad flag. Episode and streamreview are not accepted. Page URIs are accepted, and
     * their type is read from pageType instead of type.
     */
    fun routeAppSchemeUriSilently(rawUri: String) {
        if (TextUtils.isEmpty(rawUri))
            return
        val uri = Uri.parse(rawUri)
        if (uri == null)
            return
        val scheme = uri.scheme
        val host = uri.authority
        if (appScheme == scheme && !TextUtils.isEmpty(host)) {
            when (host) {
                videoAuthority -> openLinkVideo(
                    uri,
                    1,
                    false
                )
                streamAuthority -> openLinkVideo(
                    uri,
                    4,
                    false
                )
                // Passing true makes handleTypedUri read the pageType query parameter, so the same
                // page URI can branch differently here than in routeUri.
                pageAuthority -> handleTypedUri(uri, true)
                else -> {
                }
            }
        } else if (httpScheme == scheme || httpsScheme == scheme) {
            openWebViewActivity(rawUri)
        }
    }

    fun routeUri(rawUri: String) {
        if (TextUtils.isEmpty(rawUri)) {
            return
        }
        val uri = Uri.parse(rawUri)
        if (uri == null) {
            return
        }
        val scheme = uri.scheme
        val host = uri.authority

        if (appScheme == scheme && !TextUtils.isEmpty(host)) {
            when (host) {
                pageAuthority -> {
                    // Uses the default serviceRoute = false, so the page kind comes from the type
                    // query parameter.
                    handleTypedUri(uri)
                }
                videoAuthority -> openLinkVideo(
                    uri,
                    1,
                    false
                )
                streamAuthority -> openLinkVideo(
                    uri,
                    4,
                    false
                )
                else -> {
                }
            }
        } else if (httpScheme == scheme || httpsScheme == scheme) {
            openWebViewActivity(rawUri)
        }
    }

    fun openBridgeWebview(url: String) {
        val paramBean = WebviewParamBean(url)
        ARouterUtil.buildPostcard("/service/bridge_Webview")
            .withSerializable("web", paramBean)
            .navigation()
    }

    /**
     * Returns the videoId of the episode with the highest sort value, and on equal sort values the
     * first one wins. Example: sorts 3, 7, 7 return the second episode's id. Because latestSort
     * starts at 0, episodes whose sort is zero or negative are never chosen, and 0 is returned.
     */
    fun getLatestVideoId(channel: ChannelVod): Int {
        if (channel.mEpisodes.isNullOrEmpty()) {
            return 0
        }
        var latestId: Int = 0
        var latestSort = 0

        channel.mEpisodes?.forEach { ep ->
            if (ep.sort > latestSort) {
                latestSort = ep.sort
                latestId = ep.videoId
            }
        }
        return latestId
    }


    private fun openMenuPage(uri: Uri) {
        val id = uri.getQueryParameter(idParam)
        val title = uri.getQueryParameter(titleParam)
        // A menu page needs an id, but a missing title is passed on as null.
        if (id.isNullOrEmpty()) {
            "id is null".log()
            return
        }
        val bean = MenuPageParamBean(id, title)
        ARouterUtil.buildPostcard("/service/menu_page_activity")
            .withSerializable("menu", bean)
            .navigation()
    }


    private fun handleTypedUri(uri: Uri, serviceRoute: Boolean = false) {
        val url = uri.getQueryParameter(urlParam)
        var type = 0
        try {
            type = if (serviceRoute) uri.getQueryParameter(pageTypeParam).toInt()
            else uri.getQueryParameter(typeParam).toInt()
        } catch (e: Exception) {
        }
        when (type) {
            1 -> openMenuPage(uri)
            2 -> if (url != null) navigateToRoute(url)
            3 -> {
                if (!TextUtils.isEmpty(url)) {
                    // The http prefix check also matches https URLs, so the second test never adds
                    // a case. Other schemes are dropped.
                    if (url.startsWith(httpScheme) || url.startsWith(httpsScheme)) {
                        openWebViewActivity(url)
                    }
                }
            }
            //打开影视分类列表
            4 -> {
                if (TextUtils.isEmpty(url)) {
                    return
                }
                // The url parameter is itself an encoded URI whose query holds category_id, title,
                // recommendType and tag_id, so it is decoded and re-parsed before the filter reads
                // it.
                val mUri = Uri.parse(Uri.decode(url))
                openVideoFilter(mUri)
            }
            6 -> if (url != null) openInBrowser(url)
            7 -> {
                // Type 7 hands the whole page URI to whoever registered schemeCallback. When no
                // callback is set, nothing happens.
                schemeCallback?.invoke(uri)
            }
        }
    }

    fun openInBrowser(url: String) {
        BaseApp.appContext.browse(url, true)
    }


    /**
     * A single process-wide hook on this object. Assigning it replaces any earlier listener, and
     * it keeps the assigned lambda alive until cleared.
     */
    var schemeCallback: ((Uri) -> Unit)? = null

    private fun navigateToRoute(route: String) {
        // An empty route is skipped, because building a postcard from it would have no target
        // path.
        if (route.isNotEmpty()) {
            ARouterUtil.buildPostcard(route).navigation()
        }
    }

    private fun openVideoFilter(uri: Uri) {
        val parentId = uri.getQueryParameter(categoryIdParam)
        val title = uri.getQueryParameter(titleParam)
        val recommendType = uri.getQueryParameter(recommendTypeParam)
        val tagId = uri.getQueryParameter("tag_id")
        // The category id must parse as an integer, otherwise the filter screen is not opened at
        // all.
        if (parentId.isNullOrBlank() || parentId.toIntOrNull() == null) {
            "categoryId is null".log("scheme_handler")
            return
        }
        val bean = VideoFilterBean().also {
            it.tabletCategoryId = parentId.toInt()
            it.tabName = title ?: ""
            // recommendType is applied only when it is numeric, so the bean keeps its own default
            // otherwise. tag_id is copied as a string without validation.
            if (!recommendType.isNullOrBlank() && recommendType.toIntOrNull() != null) {
                it.recommendType = recommendType.toInt()
            }
            if (!tagId.isNullOrBlank()) {
                it.tag_id = tagId
            }
        }

       ARouterUtil.buildPostcard("/service/video_filter_activity")
            .withSerializable("video_filter", bean)
            .navigation()

    }

    private fun openWebViewActivity(url: String) {
        val paramBean = WebviewParamBean(url)
        ARouterUtil.buildPostcard("/service/webview_activity")
            .withSerializable("web", paramBean)
            .navigation()

    }

    /**
     * With startImmediately, type 2 opens a VOD at a position, type 41 builds a review launch
     * option, and types 1 and 4 launch by type, each requesting a post-loading ad. Without
     * startImmediately, every type goes through the same launchPlayerByType call without that
     * flag.
     */
    private fun openLinkVideo(
        uri: Uri,
        videoType: Int,
        startImmediately: Boolean
    ) {
        val idStr = uri.getQueryParameter(idParam)
        if (!TextUtils.isEmpty(idStr) && idStr.toIntOrNull() != null) {
            if (startImmediately) {
                when (videoType) {
                    2 -> {
                        LinkVideoMemoryUtil.launchVodAtPosition(
                            BaseApp.instance, idStr.toInt(), "SchemeHandler",
                            needShowPostLoadingAd = true
                        )
                    }
                    41 -> {
                        val id = idStr.toInt()
                        // For streamreview, the same id serves as both the content id and the
                        // review id, and the preloading ad is skipped.
                        val option = PlayerLauncherOption(41, id)
                            .withPosition("SchemeHandler")
                            .withReviewId(id)
                            .withSkipPreloadingAd(true)
                            .withNeedShowPostLoadingAd(true)
                        LinkVideoMemoryUtil.launchPlayer(option)
                    }
                    4, 1 -> {
                        LinkVideoMemoryUtil.launchPlayerByType(
                            BaseApp.instance,
                            idStr.toInt(),
                            videoType,
                            "SchemeHandler",
                            0,
                            needShowPostLoadingAd = true
                        )
                    }
                    else -> requestVideoDetail(idStr.toInt(), videoType)
                }
            } else {
                LinkVideoMemoryUtil.launchPlayerByType(
                    BaseApp.instance,
                    idStr.toInt(),
                    videoType,
                    "SchemeHandler",
                    0
                )
            }
        }
    }

    /**
     * 请求视频详情，通过推送跳转。
     *
     * @param contentId   内容id
     * @param contentType 内容类型
     */
    private fun requestVideoDetail(contentId: Int, contentType: Int) {
        // Builds an encrypted body from content_id and content_type, then fetches the detail on
        // the IO scheduler. When the response has episodes, it posts the parsed channel and
        // launches its latest episode. Exceptions inside map are logged and turned into an empty
        // string, and stream errors are only printed.
        val paramsBuilder = ParamsBuilder()
        paramsBuilder.add("content_id", contentId)
        paramsBuilder.add("content_type", contentType)
        Log.i("jdoe", "video api in scheme handler")
        getRequest().getVideoDetail(paramsBuilder.toEncryptedBody())
            .subscribeOn(Schedulers.io())
            .map {
                try {
                    if (it.data?.episodes != null) {

                        val callLetter: ChannelVod = LehooParser.toChannelVod(it)
                        // The event is posted before playback starts, so subscribers receive the
                        // channel data even if the launch itself fails.
                        EventBus.getDefault().post(EventMessage(vodDetailPushAction, callLetter))
                        val vodId = getLatestVideoId(callLetter)
                        LinkVideoMemoryUtil.launchVodAtPosition(
                            BaseApp.appContext,
                            vodId,
                            "推送",
                            needShowPostLoadingAd = true
                        )
                    }

                    ""
                } catch (e: Exception) {
                    Log.e(logTag, "ERROR :" + e.message)
                    ""
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ msg: String ->
                if (msg.isNotBlank()) {
                    // A toast appears only for a non-blank result string.
                    ToastUtil.longToast(msg)
                }
            }, { e: Throwable -> e.printStackTrace() })
    }


}
