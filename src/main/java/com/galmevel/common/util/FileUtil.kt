package com.galmevel.common.util

import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.galmevel.common.BaseApplication
import java.io.File

object FileUtil {

    /** The MIME type for the file extension (an apk gets the package-archive type), else any type. */
    @JvmStatic
    fun getMIMEType(file: File): String {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.toLowerCase())
            ?: if (file.extension.equals("apk", true)) "application/vnd.android.package-archive" else "*/*"
    }

    /** The file path behind a content:// uri (its DATA column), or the uri's own path for file:// uris. */
    @JvmStatic
    fun getRealPathFromURI(uri: Uri): String {
        if (uri.scheme == "content") {
            BaseApplication.getAppContext().contentResolver
                .query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) return it.getString(0)
                }
        }
        return uri.path.orEmpty()
    }
}
