/*
 * Builds a web-link share card for a live or on-demand channel and opens a share panel limited to
 * five social targets. canShare decides whether a channel may be shared. shareVideo hands the
 * channel to buildWeb, which picks a builder by the channel's runtime type. Each builder joins the
 * server URL to the channel's own share_url, or formats a content-view URL when that is empty. The
 * share listener only logs start, cancel and error (error also shows a toast), and records an
 * analytics event on a successful result.
 */
package com.galmevel.module_play.play.utils

import android.app.Activity
import android.util.Log
import com.galmevel.common.AppConfig
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_play.R
import com.selnofen.Config
import com.selnofen.sdk.base.utils.PhoNetInfo
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.util.HashMap

object ShareUtil {
    const val TAG = "ShareUtil"

    /**
     * True only for a ChannelLive whose share object is non-null or a ChannelVod whose isShareable
     * flag is set; null and any other Channel subtype give false.
     */
    fun canShare(channel: Channel?): Boolean {
        return (channel is ChannelLive && channel.share != null)
                || (channel is ChannelVod && channel.isShareable)
    }

    /**
     * The card is built before the panel opens. The callbacks fire later, once the user has picked
     * a target, and they capture channel and activity for the analytics call.
     */
    fun shareVideo(channel: Channel, activity: Activity) {
        ShareAction(activity)
            .withMedia(buildWeb(channel, activity))
            .setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA
            )
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                    Logger.i(TAG, " share start, share_media == $share_media")
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    Logger.i(TAG, " share result, share_media == $share_media")

                    // The success event carries the video id as a string and the video name, under
                    // the keys videoid and videoname.
                    val map = HashMap<String, String>()
                    map["videoid"] = channel.videoId.toString()
                    map["videoname"] = channel.videoName
                    MobclickAgent.onEvent(activity, "video_share_success", map)
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    // When the throwable has no message, the toast shows the fixed failure text
                    // instead.
                    ToastUtil.shortToast(throwable.message ?: "分享失败")
                    Logger.e(TAG, " share error, share_media == $share_media", throwable)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    Logger.i(TAG, " share cancel,  share_media == $share_media")
                }
            }).open()
    }

    /**
     * Any channel that is not a ChannelLive is cast to ChannelVod, so shareVideo expects one of
     * these two types and the cast throws for any other.
     */
    private fun buildWeb(channel: Channel, activity: Activity): UMWeb {
        return if (channel is ChannelLive) buildLiveWeb(channel, activity) else buildVodWeb(
            channel as ChannelVod,
            activity
        )
    }

    private fun buildLiveWeb(live: ChannelLive, activity: Activity): UMWeb {
        Log.i("ShareVideo", "live share_url:" + live.share_url)
        // A non-empty share_url is appended to the server URL as is, with no separator added
        // between them.
        val shareUrl: String = if (live.share_url.isNotEmpty()) {
            AppConfig.instance.getServer().url + live.share_url
        } else {
            // The fallback URL takes its id from the live share's sharePlayUrlsId. If share is
            // null, the id is formatted as the text "null".
            String.format(
                "%s/cms/v1.0/content/view/%s/%s?app_key=%s&app_version=%s&os_type=%s",
                AppConfig.instance.getServer().url,
                3,
                live.share?.sharePlayUrlsId,
                Config.appKey,
                PhoNetInfo.getAppVersionName(BaseApplication.appContext),
                Config.version
            )
        }

        val web = UMWeb(shareUrl)
        val share = live.share
        // An empty image string selects the bundled for_share drawable as the thumbnail; otherwise
        // the string is passed to UMImage.
        val image = if (live.image.isEmpty()) {
            UMImage(activity, R.drawable.for_share)
        } else {
            UMImage(activity, live.image)
        }
        // The title comes from the share object and is null when that object is missing.
        web.setTitle(share?.shareTitle)
        web.setThumb(image)
        // The description is always a single space.
        web.setDescription(" ")
        return web
    }

    private fun buildVodWeb(vod: ChannelVod, activity: Activity): UMWeb {
        Log.i("ShareVideo", "vod share_url:" + vod.share_url)
        // Same rule as the live builder, but the fallback URL uses videoId as its id.
        val shareUrl: String = if (vod.share_url.isNotEmpty()) {
            AppConfig.instance.getServer().url + vod.share_url
        } else {
            String.format(
                "%s/cms/v1.0/content/view/%s/%s?app_key=%s&app_version=%s&os_type=%s",
                AppConfig.instance.getServer().url,
                2,
                vod.videoId,
                Config.appKey,
                PhoNetInfo.getAppVersionName(BaseApplication.appContext),
                Config.version
            )
        }

        Logger.i(TAG, "shareUrl == $shareUrl")
        val web = UMWeb(shareUrl)
        val image = if (vod.image.isEmpty()) {
            UMImage(activity, R.drawable.for_share)
        } else {
            UMImage(activity, vod.image)
        }
        // The title is showName, not the videoName used in the analytics event.
        web.setTitle(vod.showName)
        web.setThumb(image)
        web.setDescription(" ")
        return web
    }
}
