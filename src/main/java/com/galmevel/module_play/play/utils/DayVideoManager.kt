/*
 * Keeps a per-day record of watched video ids in a JSON file named dayVideos under the app's
 * files/videos directory. loadDayVideos parses the file with Gson. If the stored stamp differs
 * from the one returned by DateUtils.getTodayTimeZone, it clears the ids and takes the new stamp.
 * A missing or unreadable file yields a fresh bean, which is also written out in the background.
 * recordVideoId chains load, add and asynchronous save, so each call rereads the file instead of
 * keeping state in memory.
 */
package com.galmevel.module_play.play.utils

import android.util.Log
import com.galmevel.common.BaseApplication
import com.galmevel.common.scheduler.RxScheduler
import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.util.DateUtils
import com.google.gson.Gson
import java.io.File
import java.io.FileReader
import java.io.FileWriter

/**
 * 跟踪每天已看过的视频
 */
object DayVideoManager {
    private const val TAG = "DayVideoManager"

    private const val FILE_NAME = "dayVideos"

    fun loadDayVideos(): DayVideosBean {
        val file = File(getVideosDir() + File.separator + FILE_NAME)
        var result: DayVideosBean
        val dayStamp = DateUtils.getTodayTimeZone()
        if (file.exists()) {
            var reader: FileReader? = null
            try {
                reader = FileReader(file)
                val resultString = reader.readText()
                result = Gson().fromJson<DayVideosBean>(resultString, DayVideosBean::class.java)
                // Stamps are compared by plain inequality: a stored 100 against today's 200 clears
                // the ids and sets day to 200, and this reset reaches disk only when the bean is
                // saved later.
                if (result.isDifferentDay(dayStamp)) {
                    result.resetDay(dayStamp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e.message, e)
                // Any exception while reading or parsing falls back to an empty bean for today,
                // discarding whatever the file held.
                result = createNewDayVideos(dayStamp)
            } finally {
                try {
                    if (null != reader) {
                        reader.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, e.message, e)
                }

            }
        } else {
            result = createNewDayVideos(dayStamp)
        }

        return result
    }

    fun saveDayVideos(dayVideosBean: DayVideosBean) {
        val file = File(getVideosDir() + File.separator + FILE_NAME)
        var writer: FileWriter? = null
        try {
            if (file.exists()) {
                // Delete and create results are only logged; writing goes ahead whatever they
                // return.
                Log.i(TAG, "delete already exists dayTaskFile " + file.delete() + ".")
            }
            Log.i(TAG, "create new dayTaskFile " + file.createNewFile() + ".")
            writer = FileWriter(file)
            writer.write(Gson().toJson(dayVideosBean))
            writer.flush()
            Log.i(TAG, "save dayTaskFile success.")
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        } finally {
            try {
                if (null != writer) {
                    writer.close()
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }

        }
    }

    fun saveDayVideosAsync(dayTaskBean: DayVideosBean) {
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                saveDayVideos(dayTaskBean)
            }
        })
    }

    fun recordVideoId(videoId: Int) {
        val dayVideosBean = loadDayVideos()
        dayVideosBean.addVideoId(videoId)
        // The save is dispatched to an IO thread, so this returns before the file is written.
        saveDayVideosAsync(dayVideosBean)
    }

    private fun createNewDayVideos(stamp: Long): DayVideosBean {
        val result = DayVideosBean(stamp)
        // The save goes to an IO thread and is then queued again there, so the caller gets the
        // bean before it reaches disk.
        RxScheduler.runOnIOThread(object : IOTask<Unit> {
            override fun doOnIOThread() {
                saveDayVideosAsync(result)
            }
        })
        return result
    }

    private fun getVideosDir(): String {
        val filesDir = BaseApplication.BaseContext.filesDir
        val dir = filesDir.absolutePath + File.separator + "videos"
        val file = File(dir)
        // mkdir creates only the final "videos" level, relying on filesDir being present.
        if (!file.exists()) {
            file.mkdir()
        }
        return dir
    }
}
