/*
 * Shares a rendered view as an image through the Umeng share SDK, and also offers a storage
 * permission request. requestShareAppPermission maps the three PermissionRequestCallBack outcomes
 * onto onGranted and onReject. shareImageForView draws the view off-screen at a given size into a
 * bitmap on the main thread, then hands it to shareBitmap. Failures go to the listener's onError.
 */
package com.galmevel.module_base_component.util

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.view.View

import com.galmevel.common.util.AppPermissionRequest
import com.galmevel.common.util.PermissionRequestCallBack
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * share imp
 */
object AppShareUtils {
    /**
     * One field for every call, so a newer share overwrites the handle of an earlier one.
     */
    var disposable: Disposable? = null

    fun requestShareAppPermission(activity: FragmentActivity, onGranted: () -> Unit, onReject: (Boolean) -> Unit) {
        val permission = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // onReject receives true when the user chose never to be asked again and false for a plain
        // refusal, so callers can tell the two apart.
        AppPermissionRequest().requestPermission(permission, activity, object : PermissionRequestCallBack {
            override fun onGranted() {
                onGranted()
            }

            override fun onHasNeverAsk() {
                onReject(true)
            }

            override fun onReject() {
                onReject(false)
            }
        })
    }


    fun shareImageForView(context: Activity, type: SHARE_MEDIA, v: View, width: Int, height: Int, listener: UMShareListener?) {

        // Measuring, laying out and drawing a view belong on the main thread, so the emitter runs
        // there too.
        disposable = Observable.create<Bitmap> {
            var bitmap = captureView(v, width, height)

            if (bitmap == null) {
                it.onError(Exception("bitmapCreateFailed"))
            } else {
                it.onNext(bitmap)
            }

        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    shareBitmap(context, type, bitmap, listener)
                    disposable?.dispose()
                }) {
                    context.runOnUiThread {
                        listener?.onError(type, it)
                    }

                    disposable?.dispose()
                }
    }


    private fun captureView(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY specs force the measured size to the given numbers whatever the layout params
        // say, e.g. 720 by 1280 yields a 720 by 1280 bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        // 该 view 的大小
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // 将 view 画到 bitmap
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The view is laid out at the origin, so view.width and view.height equal the measured
        // size used for the bitmap.
        val canvas = Canvas(bitmap)
        // The white fill stops transparent areas of the view from coming out transparent in the
        // shared image.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)


        return bitmap
    }


    private fun shareBitmap(activity: Activity, media: SHARE_MEDIA, bitmap: Bitmap, listener: UMShareListener? = null) {
        val image = UMImage(activity, bitmap)
        // The image is scaled down when compressed, and it also serves as its own thumbnail.
        image.compressStyle = UMImage.CompressStyle.SCALE
        image.setThumb(image)
        ShareAction(activity).setPlatform(media)
                .withMedia(image).setCallback(listener).share()

    }
}
