/*
 * Clears the app's stored preferences and chosen database files from its private data directory.
 * Both steps find their folder next to filesDir. clearAllCache runs them in order on a new thread,
 * then notifies the optional callback.
 */
package com.galmevel.module_base_component.util

import com.galmevel.common.BaseApplication
import com.galmevel.module_base_component.app.BaseApp
import com.selnofen.sdk.base.utils.FileUtils
import java.io.File

/**
 *  @describe 清除APP内缓存数据
 */
object CacheUtil {

    var tag = "CacheUtil"

    /**
     * 清除SharesPrefs
     */
    fun clearSharedPrefs() {
        val filesDir = BaseApplication.BaseContext.filesDir
        // The parent of filesDir is the app's data directory, so this path is its shared_prefs
        // folder.
        val appDataDir = filesDir.getParent() + File.separator + "shared_prefs"
        val files = File(appDataDir)
        FileUtils.deleteFile(files)
    }

    /**
     * 清除数据库（report.db 及本应用数据库）
     */
    fun clearDatabases() {
        val filesDir = BaseApplication.BaseContext.filesDir
        val appDir = filesDir.getParent() + File.separator + "databases"
        val files = File(appDir)
        // listFiles returns null when the databases folder is missing, and then nothing is
        // deleted.
        val list = files.listFiles()
        if (list != null) {
            for (gf in list) {
                if (gf.exists()) {
                    val name = gf.name
                    // Names are matched by substring, so a file such as report.db-journal is
                    // deleted along with report.db.
                    if (name.contains("report.db") || gf.name.contains(BaseApp.getDbName())) {
                        gf.delete()
                    }
                }
            }
        }
    }


    /**
     * 清除所有级缓存
     */
    fun clearAllCache(back: CacheCallBack?) {
        Thread(Runnable {
            clearSharedPrefs()
            clearDatabases()
            // The callback runs on this worker thread, not the main thread. It is never reached if
            // either clear step throws.
            back?.onComplete()
        }).start()
    }


    interface CacheCallBack {
        fun onComplete()
    }

}
