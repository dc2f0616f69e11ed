/*
 * Maps content items and deep-link URLs to the labels used in click reports: a play-type label, an
 * item id, and a PageMsg holding a jump type and target page name. Numeric content types are
 * checked first. Only when none of them match does applyUrlJump inspect the URL. For an app-scheme
 * page link, the type query parameter then decides the result in resolveJumpType and getPageId.
 */
package com.galmevel.module_base_component.analysis_and_report

import android.net.Uri
import android.text.TextUtils
import com.galmevel.module_base_component.data.local.entity.BaseItem
import com.galmevel.module_base_component.data.local.entity.NavIconBean
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.util.SchemeHandler
import com.selnofen.data.entity.PageItem
import com.selnofen.data.entity.WebItem

object DataRangerReportParser {

    /**
     * 解析页面标题
     */
    fun resolveTitle(data: BaseItem, title: String?): String? {
        // Only NavIconBean supplies its own title; every other item uses the title passed in.
        return when (data) {
            is NavIconBean -> data.title
            else -> title
        }
    }

    /**
     * 1、40 -> 点播，4、41 -> 直播
     */
    fun getPlayTypeLabel(playType: Int?): String {
        // Any other value, including null, gives an empty label.
        return when (playType) {
            1, 40 -> "点播"
            4, 41 -> "直播"
            else -> ""
        }
    }

    fun getItemId(data: BaseItem): Int? {
        // A NavIconBean without content_id reports -1, while unhandled item types report null.
        return when (data) {
            is NavIconBean -> data.content_id ?: -1
            is VideoItem -> data.showId
            is WebItem -> data.contentId
            else -> null
        }
    }

    /**
     * Both fields stay null when no rule matches.
     */
    data class PageMsg(var jumpPageName: String? = null, var jumpType: String? = null)

    fun buildPageMsgForItem(data: BaseItem) : PageMsg {
        val pageMsg = PageMsg()
        /**
         * Each supported item kind keeps its content type in a different field. Other kinds give
         * null and fall through to the else branch.
         */
        val ct = when (data) {
            is NavIconBean -> data.content_type
            is PageItem -> data.contentType
            is VideoItem -> data.playType
            else -> null
        }
        when (ct) {
            //点播
            1, 40 -> pageMsg.jumpType = JumpType.Vod.type
            //直播
            4, 41 -> pageMsg.jumpType = JumpType.Live.type
            //页面
            36, 37 -> pageMsg.jumpType = JumpType.InnerPage.type
            else -> {
                // Only PageItem and NavIconBean fall back to their URL; a VideoItem with an
                // unknown playType gets no jump type.
                when(data) {
                    is PageItem -> {
                        applyUrlJump(data.url, pageMsg)
                    }
                    is NavIconBean -> {
                        applyUrlJump(data.data, pageMsg)
                    }
                }
            }
        }

        /**
         * Every WebItem also runs through its URL after the switch, so a jump type or page name
         * found there replaces the earlier one.
         */
        if (data is WebItem) {
            applyUrlJump(data.url, pageMsg)
        }
        return pageMsg
    }

    fun buildPageMsg(ct: Int, url: String): PageMsg {
        val pageMsg = PageMsg()
        when (ct) {
            //点播
            1, 40 -> pageMsg.jumpType = JumpType.Vod.type
            //直播
            4, 41 -> pageMsg.jumpType = JumpType.Live.type
            //页面
            36, 37 -> pageMsg.jumpType = JumpType.InnerPage.type
            else -> {
                // Uses the same content-type table as buildPageMsgForItem, but consults the URL
                // for every other ct.
                applyUrlJump(url, pageMsg)
            }
        }
        return pageMsg
    }

    private fun applyUrlJump(url: String?, msg: PageMsg) {
        // A null or empty URL leaves msg unchanged.
        if (TextUtils.isEmpty(url)) return
        val data = Uri.parse(url)
        if (data != null) {
            val scheme = data.scheme
            val authority = data.authority
            // App-scheme links are sorted by authority. An unknown authority, or any scheme other
            // than http or https, leaves msg untouched.
            if (SchemeHandler.appScheme == scheme && !TextUtils.isEmpty(authority)) {
                if (authority == SchemeHandler.pageAuthority) {
                    msg.jumpType = resolveJumpType(data)
                    msg.jumpPageName = getPageId(data)
                } else if (authority == SchemeHandler.videoAuthority) {
                    msg.jumpType = JumpType.Vod.type
                } else if (authority == SchemeHandler.streamAuthority) {
                    msg.jumpType = JumpType.Live.type
                }
            } else if (SchemeHandler.httpScheme == scheme || SchemeHandler.httpsScheme == scheme) {
                msg.jumpType = JumpType.InnerPage.type
            }
        }
    }

    /**
     * 获取跳转类型
     */
    private fun resolveJumpType(data: Uri): String {
        val url = data.getQueryParameter(SchemeHandler.urlParam)
        var type: Int = 0
        try {
            // A missing or non-numeric type parameter throws and leaves type at 0, which maps to
            // an empty string.
            type = data.getQueryParameter(SchemeHandler.typeParam).toInt()
        } catch (ignore: Exception) {

        }
        return when (type) {
            1, 2 -> JumpType.InnerPage.type
            3 -> {
                // Type 3 counts as an inner page only when the url parameter starts with
                // SchemeHandler's http or https scheme; otherwise the result is empty.
                if (!TextUtils.isEmpty(url) && (url.startsWith(SchemeHandler.httpScheme) || url.startsWith(SchemeHandler.httpsScheme))) {
                    JumpType.InnerPage.type
                } else ""
            }
            4 -> {
                return if (TextUtils.isEmpty(url)) ""
                else {
                    JumpType.InnerPage.type
                }
            }
            // Only type 6 gives External.
            6 -> JumpType.External.type
            else -> ""
        }
    }

    private fun getPageId(data: Uri) : String? {
        val url = data.getQueryParameter(SchemeHandler.urlParam)
        var type: Int = 0
        try {
            type = data.getQueryParameter(SchemeHandler.typeParam).toInt()
        } catch (ignore: Exception) {

        }
        // Type 1 reads the title parameter straight from the link. Type 4 decodes the nested url
        // parameter and reads the title parameter from that inner URL. Other types, or an empty
        // url, give an empty name.
        return when (type) {
            1 -> data.getQueryParameter(SchemeHandler
                    .titleParam)
            4 -> {
                if (TextUtils.isEmpty(url)) {
                    return ""
                }
                return Uri.parse(Uri.decode(url)).getQueryParameter(SchemeHandler.titleParam)
            }
            else -> ""
        }
    }
}
