/*
 * Turns play requests from lists, search results, channels and episode links into a navigation to
 * the player route, carrying the channel object and display flags as extras under the KEY_
 * constants. Most entry points build a PlayerLauncherOption and hand it to launchPlayer.
 * launchPlayer debounces taps through the shared mLastClick timestamp, maps the numeric content
 * type to a live or VOD channel and sends the postcard. The channel-based entry points skip that
 * step and go through launchChannelWithEpg, which routes an existing Channel directly with no
 * debounce.
 */
package com.galmevel.module_base_component.util

import android.content.Context
import android.util.Log
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.galmevel.module_base_component.data.net.bean.RspSearchResult
import com.seltara.ad.utils.PhoNetInfo

object LinkVideoMemoryUtil {

    private val TAG = LinkVideoMemoryUtil::class.java.simpleName

    /**
     * Time in milliseconds of the last launchPlayer call, shared by every caller. The starting
     * value of 0 lets the first call through.
     */
    var mLastClick: Long = 0

    const val KEY_TITLE = "title"
    const val KEY_CHANNEL = "channel"
    const val KEY_EPG = "key_epg"
    const val KEY_DWN = "dwn"
    const val KEY_FORCE_FULL_SCREEN = "force_full_screen"
    const val KEY_FROM_VIDEO_LIBRARY = "from_video_library"
    const val KEY_FROM_WHERE = "from_where"

    const val KEY_SKI_PRELOADINGAD_ONE_TIME = "ski_preloadingad_one_time"

    private var TAG1: String = "LinkVideoMemoryUtil"

    fun launchPlayer(option: PlayerLauncherOption) {
        Log.i(TAG, "launchPlayer option: $option")

        //防抖动处理
        if(System.currentTimeMillis() - mLastClick <= 1500){
            // A rejected call still refreshes the stamp, so taps repeated less than 1.5 s apart
            // keep being ignored until a pause longer than 1.5 s. For example, calls at 0, 1000
            // and 2000 ms after a first accepted call are all dropped.
            mLastClick =System.currentTimeMillis()
            Log.i(TAG, "launchPlayer 间隔时间太短，忽略本次播放操作 mLastClick: $mLastClick")
            return
        }
        mLastClick =System.currentTimeMillis()
        Log.i(TAG, "launchPlayer  mLastClick: ${mLastClick}")

        // Content types 4 and 41 open a live channel, and 1 and 2 open a VOD channel. Any other
        // value logs and returns without navigating, after the debounce stamp has already been
        // set. Type 41 also takes reviewId as the channel id when one is given.
        val channel = when (option.contentType) {
            4 -> ChannelLive()
            1 -> ChannelVod()
            2 -> ChannelVod()
            41 -> ChannelLive().apply {
                option.reviewId?.let {
                    id = it
                }
            }
            else -> {
                Log.e(TAG, "错误的启动类型， $option")
                return
            }
        }

        // The requested type is kept on the channel as playType, and episodeId, when present,
        // becomes videoId. For type 2 the show id is zeroed, so only the episode id is carried,
        // matching launchVodAtPosition, which passes 0 and an episode id.
        channel.apply {
            showId = option.contentId
            playType = option.contentType

            option.episodeId?.let {
                videoId = it
            }

            if (option.contentType == 2) {
                showId = 0
            }
        }

        Log.i(TAG1, "KEY_FORCE_FULL_SCREEN: ${option.isAutoPlay}")
        // The auto-play flag is sent under KEY_FORCE_FULL_SCREEN and the full-screen flag under
        // KEY_FROM_VIDEO_LIBRARY. KEY_DWN is always true on this path.
        val post = ARouterUtil.buildPostcard("/play1/play_activity")
            .withSerializable(KEY_CHANNEL, channel)
            // 表明来源是从哪儿来的
            .withSerializable(KEY_FROM_WHERE, option.from)
            .withBoolean(KEY_FORCE_FULL_SCREEN, option.isAutoPlay)
            .withBoolean(KEY_DWN, true)
            .withBoolean(KEY_FROM_VIDEO_LIBRARY, option.isFullScreen)

        // The EPG extra is attached only when the option carries one.
        option.epg?.let {
            post.withParcelable(KEY_EPG, it)
        }

        post.navigation()
    }

    /**
     * Wraps loose arguments into a PlayerLauncherOption. For type 41 the content id doubles as the
     * review id, which launchPlayer then uses as the live channel id. For example, contentType 41
     * with contentId 7 gives a ChannelLive with showId 7 and id 7.
     */
    fun launchPlayerByType(
        context: Context,
        contentId: Int,
        contentType: Int,
        str: String,
        rank: Int,
        epgsBean: RspSearchResult.DataBean.ResultBean.EpgsBean? = null,
        fullScreen: Boolean = false,
        forceDisableAd: Boolean = false,
        needShowPostLoadingAd: Boolean = false
    ) {
        val option = PlayerLauncherOption(contentType, contentId).withPosition(str)
        if (contentType == 41) {
            option.withReviewId(contentId)
        }
        if (epgsBean != null)
            option.withEpg(epgsBean)

        if (str.isNotEmpty()) {
            option.withPosition(str)
        }

        option.withFullScreen(fullScreen)

        option.withSkipPreloadingAd(forceDisableAd)

        option.withNeedShowPostLoadingAd(needShowPostLoadingAd)

        launchPlayer(option = option)
    }

    /**
     * Plays a single episode as content type 2 with show id 0, so the VOD channel carries only
     * newVideoId as its videoId.
     */
    fun launchVodAtPosition(
        context: Context,
        newVideoId: Int,
        position: String,
        fullScreen: Boolean = false,
        forceDisableAd: Boolean = false,
        needShowPostLoadingAd: Boolean = false
    ) {
        var option = PlayerLauncherOption(2, 0)
            .withEpisodeId(newVideoId)
            .withPosition(position)

        option.withSkipPreloadingAd(forceDisableAd)

        option.withNeedShowPostLoadingAd(needShowPostLoadingAd)
        launchPlayer(option)
    }

    fun launchChannelByType(
        context: Context,
        ch: Channel,
        str: String,
        rank: Int,
        epg: RspSearchResult.DataBean.ResultBean.EpgsBean? = null,
        fullScreen: Boolean = false
    ) {
        // Live channels copy showId into videoId before routing. A Channel that is neither VOD nor
        // live launches nothing.
        when (ch) {
            is ChannelVod -> {
                launchChannelWithEpg(context, ch, str, fromVideoLibrary = fullScreen)
            }
            is ChannelLive -> {
                ch.videoId = ch.showId
                launchChannelWithEpg(context, ch, str, epg = epg, fromVideoLibrary = fullScreen)
            }
        }
    }


    fun launchChannelWithPage(
        context: Context,
        ch: Channel,
        title: String,
        pageName: String,
        pageId: String,
        rank: Int,
        epgBean: RspSearchResult.DataBean.ResultBean.EpgsBean? = null,
        fullScreen: Boolean = false
    ) {
    }

    fun launchChannelAtPosition(
        context: Context,
        ch: Channel,
        position: String,
        fullScreen: Boolean = false
    ) {
        // Nothing is launched when the position is the cached-video label.
        if (position != "缓存视频") {
            when (PhoNetInfo.getAllNetworkType(context)) {
                "WIFI" -> launchChannelWithEpg(context, ch, position, false, false, fromVideoLibrary = fullScreen)
                else -> launchChannelWithEpg(context, ch, position, false, false, fromVideoLibrary = fullScreen)
            }
        }
    }

    /**
     * Routes an existing Channel straight to the player, without the debounce or the type mapping
     * of launchPlayer. Only live channels get the EPG extra, and a null channel falls to the else
     * branch and is sent as it is.
     */
    fun launchChannelWithEpg(
        context: Context,
        channel: Channel?,
        position: String,
        fullScreen: Boolean = false,
        forceDisableAd: Boolean = false,
        epg: RspSearchResult.DataBean.ResultBean.EpgsBean? = null,
        fromVideoLibrary: Boolean = false
    ) {
        when (channel) {
            is ChannelLive -> {
               val post = ARouterUtil.buildPostcard("/play1/play_activity")
                    .withSerializable(KEY_CHANNEL, channel)
                    .withBoolean(KEY_DWN, true)
                    .withBoolean(KEY_FROM_VIDEO_LIBRARY, fromVideoLibrary)

                if (epg != null) {
                    post.withParcelable(KEY_EPG,epg)
                }
                post.navigation()
            }
            else -> {
                ARouterUtil.buildPostcard("/play1/play_activity")
                    .withSerializable(KEY_CHANNEL, channel)
                    .withBoolean(KEY_DWN, true)
                    .withBoolean(KEY_FROM_VIDEO_LIBRARY, fromVideoLibrary)
                    .navigation()
            }
        }
    }

    fun launchVideoItem(
        context: Context,
        item: VideoItem?,
        tabName: String,
        tabId: String = "",
        titleName: String = "",
        epgsBean: RspSearchResult.DataBean.ResultBean.EpgsBean? = null,
        fullScreen: Boolean = false,
        rank: Int = -1,
        forceDisableAd: Boolean = false
    ) {
        // A null item launches nothing. Otherwise its playType, showId and videoId drive the
        // option, and launchPlayer rebuilds the channel from them.
        item?.let {
            val option =
                PlayerLauncherOption(it.playType, it.showId).withEpisodeId(it.videoId)
                    .withPageName(tabName)
                    .withPageId(tabId)
                    .withPosition(titleName)
                    .withFullScreen(fullScreen)
                    .withRank(rank)
                    .withForceDisableAd(forceDisableAd)
            epgsBean?.let { bean ->
                option.withEpg(bean)
            }
            launchPlayer(option)
        }
    }

    fun getTag() = TAG

}
