/*
 * Detects screenshots by watching the internal and external image tables of the media store and
 * testing the newest row after each change. startListening reads the screen size once, resets the
 * seen-path history and start time, then registers two observers. stopListening unregisters them
 * and resets the same state. On a change, each observer runs queryLatestMedia, then
 * handleScreenshot, which applies isScreenshotCandidate and then markProcessed so that a path
 * notifies the single listener only once. Start and stop must be called on the main thread, and
 * the observers deliver on a main-looper handler, so every access to the shared state happens on
 * that thread.
 */
package com.galmevel.module_play.play.utils.screen_shoot

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.WindowManager
import com.galmevel.common.BaseApplication
import java.lang.reflect.Method
import java.util.Locale

class ScreenShotManager private constructor() {
    private val TAG = "ScreenShotManager"

    /** 读取媒体数据库时需要读取的列, 其中 WIDTH 和 HEIGHT 字段在 API 16 以后才有  */
    private val projectionBasic: Array<String> = arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN
    )
    /**
     * Used from API 16 (JELLY_BEAN) on, when the media store rows carry the image size. Older
     * versions use projectionBasic and decode the file instead.
     */
    private val projectionFull: Array<String> = arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN,
        MediaStore.Images.ImageColumns.WIDTH,
        MediaStore.Images.ImageColumns.HEIGHT
    )

    /**
     * 截屏依据中的路径判断关键字
     */
    private val screenshotKeywords: Array<String> = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap"
    )
    /**
     * Paths already reported to the listener, trimmed by markProcessed so the list holds no more
     * than 20 entries.
     */
    private val processedPaths = ArrayList<String>()
    /**
     * Null until the first startListening. If the screen lookup fails it stays 0×0, and the size
     * test then rejects any image with a positive width or height.
     */
    private var screenSize: Point? = null
    /**
     * Epoch milliseconds of the last startListening, and 0 after stopListening.
     */
    private var startTime: Long = 0

    private var listener: OnScreenShotListener? = null

    private var internalObserver: MediaContentObserver? = null
    private var externalObserver: MediaContentObserver? = null

    /**
     * Passed to both observers so that onChange, and everything it calls, runs on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun startListening() {
        if (screenSize == null) {
            screenSize = readScreenSize()
        }

        checkMainThread()

        // Clearing the history and stamping startTime before registering means that images dated
        // before this call fail the first candidate test.
        processedPaths.clear()
        startTime = System.currentTimeMillis()

        registerObservers()
    }

    fun stopListening() {
        checkMainThread()

        unregisterObservers()

        startTime = 0
        processedPaths.clear()
    }

    fun setOnScreenShotListener(listener: OnScreenShotListener) {
        this.listener = listener
    }

    /**
     * 处理图片改变的情况
     */
    private fun handleScreenshot(path: String, dateTaken: Long, width: Int, height: Int) {
        // The listener is called only for a candidate whose path has not been seen. markProcessed
        // runs only while a listener is set, so paths seen with no listener are not recorded.
        if (isScreenshotCandidate(path, dateTaken, width, height)) {
            Log.d(
                TAG,
                "ScreenShot: 路径 = $path; 大小 = $width * $height; 时间 = $dateTaken"
            )
            if (listener != null && !markProcessed(path)) {
                listener!!.onScreenshotTaken()
            }
        } else {
            Log.w(
                TAG,
                "Media content changed, but not screenshot: path = $path; size = $width * $height; date = $dateTaken"
            )
        }
    }

    /**
     * 判断图片是否为截屏
     */
    private fun isScreenshotCandidate(path: String, dateTaken: Long, width: Int, height: Int): Boolean {
        // 判断依据一: 时间在开始侦听之后
        if (dateTaken < startTime) {
            return false
        }

        // 图片需在 10 秒内生成
        if (System.currentTimeMillis() - dateTaken > 10000) {
            return false
        }

        // 判断依据三: 尺寸判断
        if (screenSize != null) {
            // Either orientation passes. On a 1080×2340 screen, a 2340×1080 image passes through
            // the second clause, while 1200×2340 fails both clauses.
            if (!((width <= screenSize!!.x && height <= screenSize!!.y)
                        || (height <= screenSize!!.x && width <= screenSize!!.y))
            ) {
                return false
            }
        }

        if (TextUtils.isEmpty(path)) {
            return false
        }

        // The path is lowercased so the keywords match regardless of case, e.g. "Screenshot_1.png"
        // matches "screenshot".
        val lowerPath = path.lowercase(Locale.getDefault())
        // 判断依据二: 路径判断
        for (screenshotKeyword in screenshotKeywords) {
            if (lowerPath.contains(screenshotKeyword)) {
                return true
            }
        }
        return false
    }

    /**
     * 判断指定的一张图片是否已经处理过
     */
    private fun markProcessed(path: String): Boolean {
        // True means the path was seen before. False means it has just been recorded as new.
        if (processedPaths.contains(path)) {
            return true
        } else {
            // At 20 entries the five oldest are dropped before the add, so the size goes 20 → 15 →
            // 16.
            if (processedPaths.size >= 20) {
                repeat(5) { processedPaths.removeAt(0) }
            }
            processedPaths.add(path)
            return false
        }
    }

    /**
     * Throws IllegalStateException when the caller is not on the main looper. The message includes
     * one frame of the current stack trace when the trace has at least four frames.
     */
    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val method = Thread.currentThread().stackTrace
            var from: String? = null
            if (method != null && method.size >= 4) {
                from = method[3].toString()
            }
            throw IllegalStateException("Call the method must be in main thread: " + from!!)
        }
    }

    /**
     * 注册监听器
     */
    private fun registerObservers() {
        // Both observers post to the main handler and are registered with notifyForDescendants
        // false, each on its own table URI.
        internalObserver =
            MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
        externalObserver =
            MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)
        BaseApplication.appContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver!!
        )
        BaseApplication.appContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver!!
        )
    }

    /**
     * 取消注册监听器
     */
    private fun unregisterObservers() {
        // Each unregister call is wrapped separately, so a failure on the first still clears its
        // field and still lets the second one run.
        if (internalObserver != null) {
            try {
                BaseApplication.appContext.contentResolver
                    .unregisterContentObserver(internalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            internalObserver = null
        }
        if (externalObserver != null) {
            try {
                BaseApplication.appContext.contentResolver
                    .unregisterContentObserver(externalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            externalObserver = null
        }
    }

    /**
     * 媒体内容观察者(观察媒体数据库的改变)
     */
    private inner class MediaContentObserver : ContentObserver {
        private val contentUri: Uri

        /**
         * The handler given to super decides the thread on which onChange is delivered.
         */
        constructor(mContentUri: Uri, handler: Handler) : super(handler) {
            this.contentUri = mContentUri
        }

        /**
         * Every change, whatever selfChange is, re-queries the newest row of this observer's own
         * table.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            queryLatestMedia(contentUri)
        }
    }

    /**
     * 从数据库中查询最近一次存储的图片
     */
    private fun queryLatestMedia(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            // The first row is the image most recently added by DATE_ADDED. "limit 1" is appended
            // to the sort order only before Android 11, whose media store rejects it there.
            cursor = BaseApplication.appContext.contentResolver.query(
                contentUri,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) projectionBasic else projectionFull,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) " desc limit 1" else " desc"
            )
            // A null cursor is logged and the change is ignored.
            if (cursor == null) {
                Log.e(TAG, "Deviant logic.")
                return
            }
            if (!cursor.moveToFirst()) {
                Log.d(TAG, "Cursor no data.")
                return
            }

            // getColumnIndex returns -1 for a column that is absent.
            val data: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val dateTaken: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            var width = -1
            var height = -1
            // Here width and height hold column indexes, not sizes. They stay -1 below API 16,
            // which sends the code down the decode branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                width = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
                height = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)
            }

            val path: String = cursor.getString(data)
            val dateTakenValue: Long = cursor.getLong(dateTaken)
            var widthValue: Int
            var heightValue: Int
            if (width >= 0 && height >= 0) {
                // API 16 之后, 多媒体内容索引结构里面, 自带了图片的尺寸
                widthValue = cursor.getInt(width)
                heightValue = cursor.getInt(height)
            } else {
                // API 16 之前, 需要调用 BitmapFactory.decodeFile(path, options) 方法, 才能获取到图片的尺寸
                val size: Point = decodeImageSize(path)
                widthValue = size.x
                heightValue = size.y
            }

            // The dates and sizes passed on are raw column values, with DATE_TAKEN in epoch
            // milliseconds compared directly with startTime.
            handleScreenshot(path, dateTakenValue, widthValue, heightValue)
        } catch (e: Exception) {
            // Any failure while reading the row is printed and swallowed, so the observers stay
            // registered for later changes.
            e.printStackTrace()
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // above.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * 获取屏幕分辨率
     */
    private fun readScreenSize(): Point {
        // Starts at 0×0 and is returned unchanged if every lookup throws.
        val size = Point()
        try {
            val wm: WindowManager =
                BaseApplication.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val d: Display = wm.defaultDisplay
            // getRealSize (API 17+) includes system decorations. Older versions call
            // getRawWidth/getRawHeight through reflection and fall back to the display's width and
            // height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                d.getRealSize(size)
            } else {
                try {
                    val rawWidthMethod: Method = Display::class.java.getMethod("getRawWidth")
                    val rawHeightMethod: Method = Display::class.java.getMethod("getRawHeight")
                    val realWidth: Int = rawWidthMethod.invoke(d) as Int
                    val realHeight: Int = rawHeightMethod.invoke(d) as Int
                    size.set(realWidth, realHeight)
                } catch (e: Exception) {
                    size.set(d.width, d.height)
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 获取图片的尺寸
     */
    private fun decodeImageSize(path: String): Point {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // Only the bounds are decoded. When decoding fails, BitmapFactory leaves outWidth at -1,
        // and -1 then passes the size test.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * A single callback with no arguments; the path and size are only logged, never passed on.
     */
    interface OnScreenShotListener {
        fun onScreenshotTaken()
    }

    companion object {
        /**
         * Created on the first read through getInstance and reused after that.
         */
        private var instance: ScreenShotManager? = null
            get() {
                if (field == null) {
                    field = ScreenShotManager()
                }
                return field
            }

        val getInstance: ScreenShotManager
            get() = instance!!
    }
}
