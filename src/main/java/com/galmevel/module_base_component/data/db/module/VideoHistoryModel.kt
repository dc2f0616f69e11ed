/*
 * Keeps a local table of watched-video records and reads them back newest first, by ordering on
 * LastTime descending. It reaches the table through a DAO or through the load, save and delete
 * calls that DbService offers. Most operations come in pairs: a Sync method that touches the
 * database on the calling thread, and a wrapper that runs the same work through
 * RxScheduler.runOnIOThread. Where a wrapper takes a listener, it forwards the result to onSuccess
 * or the Throwable to onFail. Records are looked up and deleted by showId, which is passed as the
 * key to loadNote. Single inserts reset lastPlayPosition to zero, while updates write the object
 * as given.
 */
package com.galmevel.module_base_component.data.db.module

import android.util.Log
import com.galmevel.common.init.network.response.ResponseListener
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.module_base_component.data.db.config.DbService
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.db.table.HistoryVideoDao

object VideoHistoryModel {

    /**
     * Log tag for the one log call, in insertVideoHistorySync.
     */
    private const val TAG = "devlog"

    //查询所有视频观看记录
    fun queryAllVideoHistorySync(): List<HistoryVideo> {
        // The cast gives a typed query builder and throws ClassCastException if DbService returns
        // a DAO of another type.
        val historyVideoDao = DbService.getInstance().getNoteDao(HistoryVideo::class.java) as HistoryVideoDao
        val builder = historyVideoDao.queryBuilder()
        // Descending LastTime puts the most recently watched record first in the returned list.
        builder.orderDesc(HistoryVideoDao.Properties.LastTime)
        return builder.build().list()
    }

    //查询所有视频观看记录
    fun queryAllVideoHistory(listener: ResponseListener<List<HistoryVideo>>) {
        // The query runs inside doOnIOThread rather than on the caller's thread; the listener gets
        // the list through onSuccess or the error through onFail.
        RxScheduler.runOnIOThread(object : IOTask<List<HistoryVideo>> {
            override fun doOnIOThread(): List<HistoryVideo> {
                val historyVideoDao = DbService.getInstance().getNoteDao(HistoryVideo::class.java) as HistoryVideoDao
                val builder = historyVideoDao.queryBuilder()
                builder.orderDesc(HistoryVideoDao.Properties.LastTime)

                return builder.build().list()
            }

            override fun onComplete(t: List<HistoryVideo>) {
                listener.onSuccess(t)
            }

            override fun onFail(t: Throwable) {
                listener.onFail(t)
            }
        })
    }

    /**
     * Works like queryAllVideoHistory, but caps the result at ten rows.
     */
    fun queryLatest10VideoHistory(listener: ResponseListener<List<HistoryVideo>>) {
        RxScheduler.runOnIOThread(object : IOTask<List<HistoryVideo>> {
            override fun doOnIOThread(): List<HistoryVideo> {
                val historyVideoDao = DbService.getInstance().getNoteDao(HistoryVideo::class.java) as HistoryVideoDao
                val builder = historyVideoDao.queryBuilder()
                builder.orderDesc(HistoryVideoDao.Properties.LastTime)
                // The limit is applied after the descending order, so these are the ten newest
                // records.
                builder.limit(10)
                return builder.build().list()
            }

            override fun onComplete(t: List<HistoryVideo>) {
                listener.onSuccess(t)
            }

            override fun onFail(t: Throwable) {
                listener.onFail(t)
            }
        })
    }

    //查询特定类型视频观看记录
    fun querySpecialTypeVideoHistorySync(videoType: Int): List<HistoryVideo> {
        val historyVideoDao = DbService.getInstance().getNoteDao(HistoryVideo::class.java) as HistoryVideoDao

        val builder = historyVideoDao.queryBuilder()
        builder.orderDesc(HistoryVideoDao.Properties.LastTime)

        builder.build().list()

        // Only types 4 and 1 add a filter; any other value, for example 2, leaves the builder
        // without a where clause, so every record comes back in LastTime order.
        if (videoType == 4 || videoType == 1) {
            builder.where(HistoryVideoDao.Properties.VideoType.eq(videoType))
        }

        return builder.build().list()
    }

    //查询当前某个Id的视频
    fun querySpecialIdVideoHisttory(showId: Long): HistoryVideo? {
        // The nullable result is what queryAutoInsertAsync tests to choose between insert and
        // update.
        return DbService.getInstance().loadNote(showId, HistoryVideo::class.java)
    }

    //查询特定类型视频观看记录
    fun querySpecialTypeVideoHistory(type: Int, listener: ResponseListener<List<HistoryVideo>>) {
        RxScheduler.runOnIOThread(object : IOTask<List<HistoryVideo>> {
            override fun doOnIOThread(): List<HistoryVideo> {
                val historyVideoDao = DbService.getInstance().getNoteDao(HistoryVideo::class.java) as HistoryVideoDao

                val builder = historyVideoDao.queryBuilder()
                builder.orderDesc(HistoryVideoDao.Properties.LastTime)

                builder.build().list()

                // Same rule as the Sync version: a type other than 4 or 1 returns all records
                // unfiltered.
                if (type == 4 || type == 1) {
                    builder.where(HistoryVideoDao.Properties.VideoType.eq(type))
                }

                return builder.build().list()
            }

            override fun onComplete(t: List<HistoryVideo>) {
                listener.onSuccess(t)
            }

            override fun onFail(t: Throwable) {
                listener.onFail(t)
            }
        })
    }

    //删除所有观看记录
    fun deleteAllVideoHistorySync() {
        DbService.getInstance().deleteAllNote(HistoryVideo::class.java)
    }

    //删除所有观看记录
    fun deleteAllVideoHistory() {
        // Fire and forget: both callbacks only call super, so the caller learns nothing about
        // success or failure.
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                DbService.getInstance().deleteAllNote(HistoryVideo::class.java)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

    //删除特定观看记录
    fun deleteSpecialVideoHistorySync(showId: Long) {
        // deleteNote takes an entity rather than an id, so the record is loaded by showId first.
        val video = DbService.getInstance().loadNote(showId, HistoryVideo::class.java)
        DbService.getInstance().deleteNote(video, HistoryVideo::class.java)
    }

    //删除特定观看记录
    fun deleteSpecialVideoHistory(id: Long) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                val video = DbService.getInstance().loadNote(id, HistoryVideo::class.java)
                DbService.getInstance().deleteNote(video, HistoryVideo::class.java)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

    //保存观看记录
    fun insertVideoHistorySync(video: HistoryVideo) {
        // This changes the caller's object too; after the call, the passed instance also has
        // lastPlayPosition 0.
        video.lastPlayPosition = 0L
        Log.i(TAG , "video == $video")
        DbService.getInstance().saveNote(video, HistoryVideo::class.java)
    }

    //保存观看记录
    fun insertVideoHistory(video: HistoryVideo) {
        // Delegates to insertVideoHistorySync, so the lastPlayPosition reset applies here as well.
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                insertVideoHistorySync(video)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

    /**
     * Inserts or refreshes the record for video.showId and hands the stored record to the optional
     * listener; when the listener is null, the result is dropped.
     */
    fun queryAutoInsertAsync(video: HistoryVideo, listener: ResponseListener<HistoryVideo?>? = null) {
        RxScheduler.runOnIOThread(object : IOTask<HistoryVideo?> {
            override fun doOnIOThread(): HistoryVideo? {
                var history = querySpecialIdVideoHisttory(video.showId)
                if (history == null) {
                    // After an insert the record is read back, so the returned object is the one
                    // loaded by loadNote, not the argument.
                    insertVideoHistorySync(video)
                    history = querySpecialIdVideoHisttory(video.showId)
                } else {
                    // Stores seconds, not milliseconds: a clock of 12345 ms becomes 12 after
                    // integer division.
                    history.lastTime = System.currentTimeMillis() / 1000
                    // Only episodeCount and number are copied from the argument; other stored
                    // fields, including lastPlayPosition, keep their old values.
                    history.episodeCount = video.episodeCount
                    history.number = video.number
                    updateVideoHistorySync(history)
                }

                return history
            }

            override fun onComplete(t: HistoryVideo?) {
                listener?.onSuccess(t)
            }

            override fun onFail(t: Throwable) {
               listener?.onFail(t)
            }
        })
    }

    /**
     * Unlike queryAutoInsertAsync, the update branch writes the passed object whole and leaves
     * lastTime as the caller set it; the insert branch still zeroes lastPlayPosition.
     */
    fun updateAutoInsert(video: HistoryVideo) {
        val old = DbService.getInstance().loadNote(video.showId, HistoryVideo::class.java)

        if (old == null) {
            insertVideoHistorySync(video)
        } else {
            updateVideoHistorySync(video)
        }
    }

    /**
     * Runs updateAutoInsert off the calling thread, with no feedback to the caller.
     */
    fun updateAutoInsertAsync(video: HistoryVideo) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                updateAutoInsert(video)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }


    //更新观看记录
    fun updateVideoHistorySync(video: HistoryVideo) {
        // update is called on the DAO returned by getNoteDao without a cast, so it matches rows by
        // the entity passed in.
        DbService.getInstance().getNoteDao(HistoryVideo::class.java).update(video)
    }

    //更新观看记录
    fun updateVideoHistory(video: HistoryVideo) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                updateVideoHistorySync(video)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

    //批量保存观看记录
    fun insertVideoHistorySync(videos: List<HistoryVideo>) {
        // The batch save goes straight to saveNoteLists, so lastPlayPosition is not reset here,
        // unlike the single-record insert.
        DbService.getInstance().saveNoteLists(videos, HistoryVideo::class.java)
    }

    //批量保存观看记录
    fun insertVideoHistory(videos: List<HistoryVideo>) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                DbService.getInstance().saveNoteLists(videos, HistoryVideo::class.java)
            }

            override fun onComplete(t: Unit) {
                super.onComplete(t)
            }

            override fun onFail(t: Throwable) {
                super.onFail(t)
            }
        })
    }

    /**
     * Runs queryLastVideo off the calling thread and passes its possibly null result to onSuccess.
     */
    fun queryLastVideoAsync(listener: ResponseListener<HistoryVideo?>) {
        RxScheduler.runOnIOThread(object : IOTask<HistoryVideo?> {
            override fun doOnIOThread(): HistoryVideo? {
                return queryLastVideo()
            }

            override fun onComplete(t: HistoryVideo?) {
                listener.onSuccess(t)
            }

            override fun onFail(t: Throwable) {
                listener.onFail(t)
            }
        })
    }

    fun queryLastVideo(): HistoryVideo? {
        val historyVideoDao = DbService.getInstance().getNoteDao(HistoryVideo::class.java) as HistoryVideoDao

        // Ordering by LastTime descending with limit 1 leaves at most the single newest record.
        val videos: List<HistoryVideo>? = historyVideoDao.queryBuilder().orderDesc(HistoryVideoDao.Properties.LastTime).limit(1).build().list()

        // An empty table gives an empty list, so null is returned instead of reading index 0.
        return if (!videos.isNullOrEmpty()) videos[0] else null
    }
}
