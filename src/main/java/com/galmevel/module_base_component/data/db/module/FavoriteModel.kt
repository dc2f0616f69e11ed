/*
 * Stores and reads the user's favorite videos through the shared DbService, keyed by vod id.
 * insertFavorite stamps createTime, and queryFavorites sorts on that column newest first, so that
 * stamp sets the list order. Clearing all favorites runs on an IO thread, while the other calls
 * run on the caller's thread.
 */
package com.galmevel.module_base_component.data.db.module

import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.FavoriteVideo
import com.galmevel.module_base_component.data.db.table.FavoriteVideoDao
import com.galmevel.module_base_component.data.local.entity.LiveItem
import com.galmevel.module_base_component.data.local.entity.VideoItem
import com.selnofen.data.entity.VodItem

object FavoriteModel {

    fun deleteAllFavorite() {
        // This returns before the rows are gone, so a query made right after it may still see
        // them.
        RxScheduler.runOnIOThread<Unit>(object : IOTask<Unit> {
            override fun doOnIOThread() {
                DbService.getInstance().deleteAllNote(FavoriteVideo::class.java)
            }
        })
    }

    fun isAlreadyFavorite(vodId: Long): Boolean {
        return DbService.getInstance().loadNote(vodId, FavoriteVideo::class.java) != null
    }

    fun deleteFavorite(vodId: Long) {
        val video = DbService.getInstance().loadNote(vodId, FavoriteVideo::class.java)
        DbService.getInstance().deleteNote(video, FavoriteVideo::class.java)
    }

    fun insertFavorite(video: FavoriteVideo) {
        // Overwrites any time the caller set, and this value drives the descending sort in
        // queryFavorites.
        video.createTime = System.currentTimeMillis()
        DbService.getInstance().saveNote(video, FavoriteVideo::class.java)
    }


    fun queryFavorites(isTv: Boolean): List<VideoItem> {
        val items = mutableListOf<VideoItem>()
        // Any failure is swallowed, so the caller gets the items collected so far, possibly an
        // empty list.
        try {
            val dao = DbService.getInstance().getNoteDao(FavoriteVideo::class.java) as FavoriteVideoDao
            val favorites = dao.queryBuilder().orderDesc(FavoriteVideoDao.Properties.CreateTime).build().list()
            if (favorites != null) {
                for (favorite in favorites) {
                    // video type 4 is a live channel
                    val videoItem =
                        if (favorite.videoType == 4) LiveItem(favorite)
                        else VodItem(favorite)
                    // Favorites of types 4 and 1 give [LiveItem, VodItem] when isTv is true, but
                    // only [LiveItem] when it is false.
                    if (isTv) {
                        items.add(videoItem)
                    } else if (!isTv && videoItem is LiveItem) {
                        items.add(videoItem)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return items
    }

}
