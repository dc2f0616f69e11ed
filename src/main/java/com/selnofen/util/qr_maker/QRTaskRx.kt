/*
 * Builds a short identifier from the device id plus random characters. It encodes the identifier
 * as a 100-pixel QR code on an IO thread and sets the result on an ImageView on the main thread.
 * buildQRBitmap picks the colour, buildSpecialId assembles the text, and randomSegments supplies
 * the two random characters.
 */
package com.selnofen.util.qr_maker

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.galmevel.module_base_component.app.BaseApp
import com.selnofen.sdk.base.utils.PhoNetInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Random

class QRTaskRx {

    private val charCount = 2 //混淆字符个数
    private val qrSize = 100 //二维码尺寸

    /** 构建二维码图片的异步任务 */
    fun loadQRCodeInto(iv: ImageView, isLight: Boolean) {
        // Any error, including a null bitmap, goes to the empty error consumer and leaves the
        // ImageView unchanged.
        Observable.fromCallable { buildQRBitmap(isLight) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it != null) {
                        iv.setImageBitmap(it)//刷新二维码图片
                    }
                }, Consumer { })
    }

    /** 构建最终的二维码图片 */
    private fun buildQRBitmap(isLight: Boolean): Bitmap? {
        val content = buildSpecialId()
        // Non-light mode uses an opaque grey instead of black.
        val qrColor = if (isLight) Color.BLACK else Color.argb(255, 150, 154, 157)
        return QRCodeUtil().createQRCode(content, qrSize, qrColor)
    }

    /** 构建最终的字符串Id */
    private fun buildSpecialId(): String {
        val chars = PhoNetInfo.getDeviceId(BaseApp.getAppContext())
        val deviceId = if (TextUtils.isEmpty(chars)) "12345" else chars
        // The id needs at least four characters, or the indexing below throws.
        val idToArray = deviceId!!.toList()
        val randomLetters = randomSegments()
        // Example: id 12345 with random parts a and 7 gives a + 1234 + 45 + 7 = a1234457; the last
        // two characters can overlap the first four.
        return randomLetters[0] + idToArray[0] + idToArray[1] + idToArray[2] +
                idToArray[3] + idToArray[idToArray.size - 2] +
                idToArray[idToArray.size - 1] + randomLetters[1]
    }

    /** 生成混淆字符 */
    private fun randomSegments(): List<String> {
        val finallySegments = ArrayList<String>()
        val temp = Random()
        for (i in 1..charCount) {
            val way = if (temp.nextInt(2) % 2 == 0) "char" else "num"
            if ("char".equals(way, true)) {
                //加入随机字符（分大小写）
                val firstLetter = if (temp.nextInt(2) % 2 == 0) 65 else 97
                val randomLetters = (firstLetter + temp.nextInt(26)).toChar().toString()
                finallySegments.add(randomLetters)
            } else if ("num".equals(way, true)) {
                //加入随机数字
                val num = temp.nextInt(10)
                finallySegments.add("$num")
            }
        }
        return finallySegments
    }
}
