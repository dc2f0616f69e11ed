/*
 * Keeps a show's favorite state in FavoriteModel in step with user toggles, keyed by showId
 * converted to Long, and sends an analytics event on each add or remove. Channels go through
 * toggleFavorite, which checks isFavorite and then calls cancelFavorite or addFavorite on the
 * calling thread, with addFavorite turning the channel into a FavoriteVideo through
 * buildFavoriteVideo. Episodes go through favoriteOrUnFavorite, which runs the same
 * check-then-flip on an IO thread via RxScheduler and hands the new state to a callback. Both
 * toggles report true when the item is now a favorite and false when it was removed.
 */
package com.galmevel.module_play.play.utils

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity

import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.db.module.FavoriteModel
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.local.entity.Channel
import com.galmevel.module_base_component.data.local.entity.ChannelLive
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.Episode
import com.galmevel.module_play.play.constants.ChannelManager
import com.umeng.analytics.MobclickAgent

object FavoriteUtil {

    fun isFavorite(channel: Channel?): Boolean {
        // A null channel counts as not favorite, and the database is not queried.
        if (channel == null) return false
        return FavoriteModel.isAlreadyFavorite(channel.showId.toLong())
    }

    fun cancelFavorite(channel: Channel, activity: Activity, attrs: HashMap<String, String>) {
        // Removal is keyed only by showId, the same key isFavorite checks, so the channel's
        // videoId plays no part in it.
        FavoriteModel.deleteFavorite(channel.showId.toLong())
        MobclickAgent.onEvent(activity, "cancel_favorite")
    }

    fun cancelEpisodeFavorite(episode: Episode, activity: Context) {
        val attrs = HashMap<String, String>()
        attrs.put("videoid", episode.videoId.toString())
        attrs.put("videotype", 1.toString())
        attrs.put("videoname", episode.title)
        attrs.put("showid", episode.showId.toString())
        attrs.put("showname", episode.title)
        // Deletes by showId, the key favoriteOrUnFavorite checks before choosing this branch.
        FavoriteModel.deleteFavorite(episode.showId.toLong())
        MobclickAgent.onEvent(activity, "cancel_favorite")
    }

    fun addFavorite(channel: Channel, activity: Activity, attrs: HashMap<String, String>) {
        FavoriteModel.insertFavorite(buildFavoriteVideo(channel))
        MobclickAgent.onEvent(activity, "playing_favorite")
    }

    fun addEpisodeFavorite(episode: Episode, activity: Context) {
        val attrs = HashMap<String, String>()
        attrs.put("videoid", episode.videoId.toString())
        attrs.put("videotype", 1.toString())
        attrs.put("videoname", episode.title)
        attrs.put("showid", episode.showId.toString())
        attrs.put("showname", episode.title)
        val video = FavoriteVideo()
        video.videoId = episode.videoId
        video.showId = episode.showId.toLong()
        // Episodes are always stored with videoType 1, while channels take theirs from playType in
        // buildFavoriteVideo.
        video.videoType = 1
        // An empty alias falls back to the show name of ChannelManager.currentChannel. If no
        // channel is current, the title becomes null.
        video.title = if (episode.alias.isEmpty()) ChannelManager.currentChannel?.showName else episode.alias
        // The same fallback applies to showName when the episode title is empty.
        video.showName = if (episode.title.isEmpty()) ChannelManager.currentChannel?.showName else episode.title
        video.channelImage = ""
        video.image = episode.imageUrl
        FavoriteModel.insertFavorite(video)
        MobclickAgent.onEvent(activity, "playing_favorite")
    }

    /**
     * Fills the fields every Channel has, then sets tag and image by subtype. A Channel that is
     * neither ChannelVod nor ChannelLive leaves tag and image unset on the new FavoriteVideo.
     */
    private fun buildFavoriteVideo(channel: Channel): FavoriteVideo {
        val video = FavoriteVideo()
        video.videoId = channel.videoId
        video.showId = channel.showId.toLong()
        video.videoType = channel.playType
        video.title = channel.videoName
        video.showName = channel.showName
        video.channelImage = channel.channelImage
        if (channel is ChannelVod) {
            video.tag = channel.description
            video.image = channel.image
        } else if (channel is ChannelLive) {
            if (channel.mCurrEPG != null) {
                video.tag = ""
            }
            // Live channels prefer a non-empty shareUrl as the stored image. For example, shareUrl
            // "" falls through to channel.image.
            if (channel.shareUrl.length > 0) {
                video.image = channel.shareUrl
            } else {
                video.image = channel.image
            }
        }
        return video
    }

    fun favoriteOrUnFavorite(episode: Episode?, activity: Context, onResult: (isFavorite: Boolean) -> Unit) {
        // A null episode reports false at once on the caller's thread, without touching the
        // database.
        if (episode == null) {
            onResult.invoke(false)
            return
        }
        RxScheduler.runOnIOThread(object : IOTask<Boolean> {

            override fun doOnIOThread(): Boolean {
                // The lookup and the insert or delete run together on the IO thread. The resulting
                // state reaches onResult only through onComplete.
                return if (FavoriteModel.isAlreadyFavorite(episode.showId.toLong())) {
                    cancelEpisodeFavorite(episode, activity)
                    false
                } else {
                    addEpisodeFavorite(episode, activity)
                    true
                }
            }

            override fun onComplete(result: Boolean) {
                onResult.invoke(result)
            }

            override fun onFail(t: Throwable) {
                // On failure onResult is never invoked, so callers get no callback when the IO
                // work throws.
                super.onFail(t)
            }
        })

    }

    /**
     * Unlike favoriteOrUnFavorite, the query and write here run synchronously on the calling
     * thread. The return value is the new favorite state.
     */
    fun <T : Channel> toggleFavorite(channel: T, activity: FragmentActivity): Boolean {
        val attrs = HashMap<String, String>()
        attrs.put("videoid", channel.videoId.toString())
        attrs.put("videotype", channel.playType.toString())
        attrs.put("videoname", channel.videoName)
        attrs.put("showid", channel.showId.toString())
        attrs.put("showname", channel.showName)
        return if (isFavorite(channel)) {
            cancelFavorite(channel, activity, attrs)
            false
        } else {
            addFavorite(channel, activity, attrs)
            true
        }
    }
}
