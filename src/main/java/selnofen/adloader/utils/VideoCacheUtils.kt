/*
 * Finds the "video-cache" folder in the app's cache storage and deletes everything inside it.
 * clearCache keeps the folder itself. Subfolders are emptied recursively before they are deleted.
 */
package selnofen.adloader.utils

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * 清除缓存帮助类
 */
object VideoCacheUtils {

    fun getVideoCacheDir(context: Context) : File {
        // When externalCacheDir is null, the internal cache directory is used instead.
        return File(context.externalCacheDir ?: context.cacheDir, "video-cache")
    }

    fun clearCache(context: Context) {
        clearDirectory(getVideoCacheDir(context))
    }

    private fun clearDirectory(file: File) {
        if (!file.exists()) {
            return
        }
        val files = file.listFiles()
        if (files != null) {
            for (child in files) {
                clearEntry(child)
            }
        }
    }

    /**
     * Anything that is not an existing file is treated as a directory. It is emptied first,
     * because File.delete fails on a directory that still has entries.
     */
    private fun clearEntry(entry: File) {
        if (entry.isFile && entry.exists()) {
            deleteFile(entry)
        } else {
            clearDirectory(entry)
            deleteFile(entry)
        }
    }

    /**
     * Throws IOException when an existing entry can't be deleted. This stops the clear partway
     * through, and the exception reaches the caller of clearCache.
     */
    private fun deleteFile(f: File) {
        if (f.exists() && !f.delete()) {
            throw  IOException("File %s can't be deleted ${f.absolutePath}")
        }
    }
}
