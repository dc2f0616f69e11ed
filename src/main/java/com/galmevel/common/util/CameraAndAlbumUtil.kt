package com.galmevel.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import java.io.File

/**
 * Starts the camera or the album for an image; the result returns to the activity's
 * onActivityResult with request code 1 (camera, written to the returned Uri) or 0 (album).
 */
object CameraAndAlbumUtil {
    const val REQUEST_ALBUM = 0
    const val REQUEST_CAMERA = 1

    @JvmStatic
    fun openAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, REQUEST_ALBUM)
    }

    @JvmStatic
    fun openCamera(activity: Activity, fileName: String): Uri {
        val uri = cameraUri(activity, fileName)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
        return uri
    }

    /** The Uri that openCamera has the camera write fileName to. */
    @JvmStatic
    fun cameraUri(activity: Activity, fileName: String): Uri =
        FileProvider.getUriForFile(activity, "com.evralix.livetv.fileprovider", File(activity.externalCacheDir ?: activity.cacheDir, fileName))
}
