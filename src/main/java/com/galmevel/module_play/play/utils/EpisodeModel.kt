/*
 * Saves an episode as a database row. saveEpisode wraps the Episode entity and its show details in
 * a ChannelVod. It copies the ids, names and first channel URL onto a table Episode row, stores
 * the serialized ChannelVod as the row's data, and saves through DbService. insertEpisodeAsync
 * runs the same work on an IO thread and returns at once.
 */
package com.galmevel.module_play.play.utils

import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.util.SerializationUtils
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.local.entity.ChannelVod
import com.galmevel.module_base_component.data.local.entity.Episode

object EpisodeModel {

    fun saveEpisode(columnId: Int, showId: Int, showName: String, image: String, playType: Int, episodeOri: Episode) {
        val vod = ChannelVod()
        vod.showId = showId
        vod.showName = showName
        vod.image = image
        vod.isDownload = episodeOri.isDownload
        vod.mEpisode = episodeOri
        vod.videoId = episodeOri.videoId
        vod.videoName = episodeOri.title
        vod.playType = playType
        val db = com.galmevel.module_base_component.data.db.table.Episode()
        db.setColumnId(columnId)
        db.setShowId(vod.showId.toLong())
        db.setShowName(vod.showName)
        db.setVideoId(vod.videoId)
        db.setVideoName(vod.videoName)
        // Only the first channel URL is copied; with null or empty channelUrls the url, download
        // url and title setters are never called.
        if (null != vod.mEpisode && !vod.mEpisode!!.channelUrls.isNullOrEmpty()) {
            val channelUrl = vod.mEpisode?.channelUrls?.get(0)
            if (null != channelUrl) {
                db.setUrl(channelUrl.url)
                db.setDownloadUrl(channelUrl.downloadurl)
                db.setTitle(channelUrl.title)
            }
        }
        // Every saved row starts with an all-time value of zero.
        db.setAllTime(0L)
        // The whole ChannelVod, nested Episode included, is stored as serialized data beside the
        // separate columns.
        db.setData(SerializationUtils.serialize(vod))
        DbService.getInstance().saveNote(db, com.galmevel.module_base_component.data.db.table.Episode::class.java)
    }

    fun insertEpisodeAsync(columnId: Int, showId: Int, showName: String, image: String, playType: Int, episodeOri: Episode) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                saveEpisode(columnId, showId, showName, image, playType, episodeOri)
            }
        })
    }
}
