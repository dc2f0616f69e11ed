/*
 * Copies a file bundled in the app's assets to a path on disk and reports success as a boolean.
 */
package com.galmevel.useranalysis.ocr

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileCopy {
    /**
     * 将assets目录下的文件拷贝到指定路径
     * @param context 用于访问assets的Context
     * @param srt 要拷贝的文件的名字
     * @param dst 拷贝文件到路径
     * @return 是否成功
     */
    @Throws(IOException::class)
    fun copyAssetToFile(context: Context, srt: String, dst: String): Boolean {
        try {
            val inputStream: InputStream = context.assets.open(srt)
            inputStream.use {
                // FileOutputStream creates dst or truncates an existing file at that path.
                val file = FileOutputStream(dst)
                try {
                    file.use {
                        val bs = ByteArray(1024)
                        var len = inputStream.read(bs)
                        // read returns -1 at the end of the stream, which ends the loop.
                        while (len > 0) {
                            file.write(bs, 0, len)
                            len = inputStream.read(bs)
                        }
                        file.flush()
                    }
                } catch (e: Exception) {
                    // A partly written file is deleted before the error is rethrown, so dst is not
                    // left half copied.
                    File(dst).delete()
                    throw e
                }
            }
        } catch (e: Exception) {
            // Any exception, including a missing asset or a failed write, is turned into false
            // here.
            return false
        }

        return true
    }
}
